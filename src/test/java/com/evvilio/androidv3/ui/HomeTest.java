package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeTest extends MainUIOnContent {

	@Test
	public void showsEachPartAndOpensTheTappedItemInItsTab() throws Exception {
		assertTrue(texts(main.findViewById(R.id.frag0)).contains("Test top 1"));
		assertTrue(texts(main.findViewById(R.id.frag1)).matches(".*Test news 1.*Test news 2.*Test news 3.*"));
		assertTrue(texts(main.findViewById(R.id.frag2)).matches(".*Test top 1.*Test top 2.*"));
		assertTrue(texts(main.findViewById(R.id.frag3)).matches(".*Test video two.*Test video one.*"));
		assertTrue(texts(main.findViewById(R.id.frag4)).matches(".*Test ginger pork.*Test miso soup.*"));

		// the hero's own view, inside the frame support-v4 wraps fragment views in
		((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.frag0).getView()).getChildAt(0).performClick();
		settle();
		assertEquals("ID: P1001", shown(R.id.pid));

		tab("Home");
		tapGrid(R.id.frag1, 2);
		assertTrue(article().contains("Thank you to everyone"));
		tab("Home");
		tapGrid(R.id.frag1, 0);
		assertTrue(article().contains("The Evvilio truck visits Osaka"));

		tab("Home");
		tapGrid(R.id.frag2, 1);
		assertEquals("ID: P2001", shown(R.id.pid));

		tab("Home");
		tapGrid(R.id.frag3, 1);
		assertEquals("Test video one", videoPane());

		tab("Home");
		tapGrid(R.id.frag4, 1);
		assertEquals("Test miso soup", shown(R.id.Title));

		String[] buttons = { "Downline", "Flipbook", "Sign-up" };
		for (int i = 0; i < buttons.length; i++) {
			tab("Home");
			find(page(), buttons[i]).performClick();
			settle();
			assertEquals(5 + i, main.pager.getCurrentItem());
		}
	}

	private String shown(int id) {
		return ((TextView) page().findViewById(id)).getText().toString();
	}
}

/** MainUI started as the launcher starts it, on the tests' content as the services and the sync store it. */
abstract class MainUIOnContent {

	ContentServer server;
	MainUI main;

	@Before
	public void start() throws Exception {
		server = TestContent.serve();
		TestContent.load();
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		settle();
	}

	@After
	public void stop() {
		server.stop();
		EvvilioApp.getEventBus().unregister(main);
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	View page() {
		return main.adapter.getItem(main.pager.getCurrentItem()).getView();
	}

	void tab(String title) throws InterruptedException {
		find(main.findViewById(R.id.indicator), title).performClick();
		settle();
	}

	void press(int button) throws InterruptedException {
		main.findViewById(button).performClick();
		settle();
	}

	void tapGrid(int part, int position) throws InterruptedException {
		tap((AdapterView<?>) main.findViewById(part).findViewById(R.id.gridview), position);
	}

	static void tap(AdapterView<?> list, int position) throws InterruptedException {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The news article on top of the News detail pane. */
	String article() {
		ViewGroup details = (ViewGroup) main.findViewById(R.id.details);
		WebView web = (WebView) ((ViewGroup) details.getChildAt(details.getChildCount() - 1)).getChildAt(0);
		return shadowOf(web).getLastLoadData().data;
	}

	/** The title on the top pane of the Videos details. */
	String videoPane() {
		ViewGroup panes = (ViewGroup) main.findViewById(R.id.detailsvid);
		return ((TextView) panes.getChildAt(panes.getChildCount() - 1).findViewById(R.id.titleField)).getText().toString();
	}

	static View find(View in, String text) {
		ArrayList<View> found = new ArrayList<View>();
		in.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static String texts(View v) {
		String out = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out += texts(((ViewGroup) v).getChildAt(i));
		return out.replace("\n", " ");
	}
}
