/*
 * Drives sign-in and sign-out end to end under Robolectric. MainUI's Login menu item starts
 * AccountActivity, whose first EditText and Button sign a user in, and the same screen rebuilt
 * from the same intent then offers sign-out. After each step the test checks the chosen account,
 * the StatefulApplication login state, the requested sync and the Login icon on a fresh MainUI
 * started from the intent the account screen leaves behind. A second test serves test content and
 * checks that the home screen's Downline and Sign-up buttons land on tabs 5 and 7, each with a
 * WebView on a URL the server answers.
 */
package com.evvilio.androidv3.ui;

import static com.evvilio.androidv3.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.StatefulApplication;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.Host;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.androidv3.util.URLUtils;
import com.evvilio.standin.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AccountActivityTest {

	@Test
	public void signsInFromTheLoginItemAndOut() throws Exception {
		StatefulApplication app = (StatefulApplication) RuntimeEnvironment.getApplication();
		MainUI main = start(new Intent(app, MainUI.class));
		assertEquals(R.drawable.loggedout, loginIcon(main));
		shadowOf(main).clickMenuItem(R.id.LoginB);
		// Robolectric records the menu item's startActivity instead of launching it, so the intent
		// is read from the shadow and checked to target AccountActivity.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());

		// setup() runs the screen through create, start and resume so its views exist; the same
		// login intent is reused below to rebuild the screen once signed in.
		Activity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
		EditText name = find(account.getWindow().getDecorView(), EditText.class).get(0);
		Button signIn = find(account.getWindow().getDecorView(), Button.class).get(0);
		// An empty name must be rejected in place: an error on the field, the screen still open
		// and no account authenticated.
		signIn.performClick();
		assertNotNull(name.getError());
		assertFalse(account.isFinishing());
		assertFalse(AccountUtils.isAuthenticated(app));

		name.setText("tester");
		// With a name the click signs in: the chosen account and the signed-in user id both become
		// that name, the logged-in flag turns true, and exactly one sync is requested for that
		// account on the contract's authority.
		signIn.performClick();
		assertEquals("tester", AccountUtils.getChosenAccountName(app));
		assertTrue(app.getLoggedIn());
		assertEquals("tester", app.getSignedInUserId());
		assertEquals(1, ShadowContentResolver.getStatus(new Account("tester", EvvilioApp.ACCOUNT_TYPE),
				EvvilioContract.CONTENT_AUTHORITY).syncRequests);
		// Signing in finishes the screen and starts MainUI, and that new MainUI shows the
		// logged-in icon.
		main = backFrom(account);
		assertEquals(R.drawable.logged_in, loginIcon(main));

		// signed in, the same screen signs out through Helpers.logout()
		account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
		Button out = find(account.getWindow().getDecorView(), Button.class).get(0);
		// Rebuilt while signed in, the first button is labelled with the account name, and
		// clicking it clears all three pieces of state that sign-in set.
		assertEquals("Sign out tester", out.getText().toString());
		out.performClick();
		assertNull(AccountUtils.getChosenAccountName(app));
		assertFalse(app.getLoggedIn());
		assertNull(app.getSignedInUserId());
		main = backFrom(account);
		assertEquals(R.drawable.loggedout, loginIcon(main));

		// logged out, the app's Login action reaches the sign-in screen
		assertTrue(app.logOffIfNecessary());
		Intent action = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(),
				app.getPackageManager().resolveActivity(action, 0).activityInfo.name);
		// The overload taking an activity also finishes that activity, and starts an intent with
		// the same action.
		app.logOffIfNecessary(main);
		assertTrue(main.isFinishing());
		assertEquals(action.getAction(), shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void downlineAndSignUpTabsShowTheMemberSitePages() throws Exception {
		ContentServer server = TestContent.serve();
		try {
			Host.runStartedServices();
			// Choosing the account before MainUI starts puts it into the Downline URL checked
			// below.
			AccountUtils.setChosenAccountName(RuntimeEnvironment.getApplication(), "tester");
			MainUI main = start(new Intent(RuntimeEnvironment.getApplication(), MainUI.class));
			// The Downline page carries the chosen account name as a query parameter; the Sign-up
			// page has none.
			assertEquals("https://jp.sync-host.example/downline/?account=tester", pageAfterClicking(main, "Downline", 5));
			assertEquals("https://jp.sync-host.example/signup/", pageAfterClicking(main, "Sign-up", 7));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running into
			// later tests.
			server.stop();
		}
	}

	// clicks the home screen's button, checks the tab shows a WebView on a page the stand-in has
	private static String pageAfterClicking(MainUI main, String button, int tab) throws InterruptedException {
		tab(main, "Home");
		// The buttons live on the home fragment at adapter index 0, which is why Home is selected
		// before each click.
		click(main.adapter.getItem(0).getView(), button);
		assertEquals(tab, main.pager.getCurrentItem());
		WebView web = find(main.adapter.getItem(tab).getView(), WebView.class).get(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is the assertion message, so a failure names the page the server could not find.
		assertTrue(url, URLUtils.exists(url));
		return url;
	}

	/** The screen finished itself and started the MainUI it was handed. */
	private static MainUI backFrom(Activity account) throws InterruptedException {
		assertTrue(account.isFinishing());
		Intent back = shadowOf(account).getNextStartedActivity();
		assertEquals(MainUI.class.getName(), back.getComponent().getClassName());
		return start(back);
	}

	/**
	 * setup() carries MainUI to resumed, and idle() from Screens runs before any caller reads its
	 * views.
	 */
	private static MainUI start(Intent intent) throws InterruptedException {
		MainUI main = Robolectric.buildActivity(MainUI.class, intent).setup().get();
		idle();
		return main;
	}

	/**
	 * Returns the resource id that the left compound drawable of the TextView reading Login was
	 * created from, or 0 when no such view exists; idle() comes first so a sign-in or sign-out
	 * made elsewhere has reached the screen.
	 */
	private static int loginIcon(MainUI main) throws InterruptedException {
		idle();
		for (TextView item : find(main.getWindow().getDecorView(), TextView.class))
			if ("Login".equals(item.getText().toString()))
				return shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId();
		return 0;
	}
}
