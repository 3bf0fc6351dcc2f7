/*
 * Checks what EvvilioApp does on creation. It starts the same four services each time, and it
 * requests one sync once an account has been chosen. started drains the shadow application's queue
 * of started-service intents, so each call sees only the services started since the previous call.
 */
package com.evvilio.androidv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(HttpRunner.class)
public class EvvilioAppTest {

	private static final String SERVICES = "[com.evvilio.androidv3.util.PodcastRefresh, com.evvilio.androidv3.util.RecipeFeedRefresh, "
			+ "com.evvilio.androidv3.util.FlipchartXMLDown, com.evvilio.androidv3.util.RSSRefresh]";

	private final EvvilioApp app = (EvvilioApp) RuntimeEnvironment.getApplication();

	@Test
	public void startsTheFourServicesAndSyncsWhenAnAccountIsChosen() {
		Account account = new Account("tester", EvvilioApp.ACCOUNT_TYPE);
		assertEquals(SERVICES, started());
		assertNull(ShadowContentResolver.getStatus(account, EvvilioContract.CONTENT_AUTHORITY));

		AccountUtils.setChosenAccountName(app, "tester");
		// Calling onCreate again with an account now stored starts the four services again and
		// adds one sync request.
		app.onCreate();
		assertEquals(SERVICES, started());
		assertEquals(1, ShadowContentResolver.getStatus(account, EvvilioContract.CONTENT_AUTHORITY).syncRequests);
		// Resolving the sync adapter action within the app's package shows that the manifest ties
		// SyncService to that action.
		ResolveInfo sync = app.getPackageManager().resolveService(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), 0);
		assertEquals("com.evvilio.androidv3.sync.SyncService", sync.serviceInfo.name);
	}

	/** The services the app started, each as the manifest resolves it. */
	private String started() {
		List<String> started = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			started.add(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		return started.toString();
	}
}
