package com.evvilio.androidv3;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.SyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The part that Android does for the app and Robolectric leaves to its host: it runs the services
 * the app started and the syncs it requested, through the same entry points the system uses.
 */
public final class Host {

	private Host() {
	}

	/** Creates and starts each service the app asked for, and waits until each has stopped itself. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		List<ServiceController<? extends Service>> started = new ArrayList<ServiceController<? extends Service>>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Requires explicit intents: getComponent() must be set.
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Start ids are 1, 2, … in start order.
			started.add(Robolectric.buildService(type, intent).create().startCommand(0, started.size() + 1));
		}
		for (ServiceController<? extends Service> service : started) {
			// Each service gets up to 30 s to stop itself; idling delivers work posted back to the
			// main thread. It is destroyed even after the deadline.
			long deadline = System.currentTimeMillis() + 30000;
			while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			service.destroy();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * When the app has requested a sync for the account, binds SyncService as the system does, starts
	 * the sync and waits for it and the tasks it queued to end.
	 */
	public static SyncResult runRequestedSync(Account account) throws Exception {
		// Returns null when no sync was requested, so callers may call it unconditionally.
		if (ShadowContentResolver.getStatus(account, EvvilioContract.CONTENT_AUTHORITY).syncRequests == 0)
			return null;
		final SyncResult[] result = new SyncResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		ISyncContext context = new ISyncContext.Stub() {
			public void sendHeartbeat() {
			}

			public void onFinished(SyncResult r) {
				result[0] = r;
				done.countDown();
			}
		};
		ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create();
		ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.get().onBind(new Intent("android.content.SyncAdapter")));
		// startSync is called with the system uid, as the system would call it; reset so later
		// binder calls see the default uid.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		adapter.startSync(context, EvvilioContract.CONTENT_AUTHORITY, account, new Bundle());
		ShadowBinder.reset();
		// On a 60 s timeout result[0] stays null.
		done.await(60, TimeUnit.SECONDS);
		service.destroy();
		final CountDownLatch drained = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this runs only after AsyncTasks
		// queued before it end.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				drained.countDown();
			}
		});
		drained.await(60, TimeUnit.SECONDS);
		// Then delivers their onPostExecute calls.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}
}
