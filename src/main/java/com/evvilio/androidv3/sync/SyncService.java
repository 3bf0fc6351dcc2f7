/*
 * One SyncAdapter is made in onCreate, before any bind, and every onBind returns that adapter's
 * binder.
 */
package com.evvilio.androidv3.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Hands the sync framework the SyncAdapter's binder (res/xml/syncadapter.xml).
public class SyncService extends Service {

	private SyncAdapter mSyncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built on the application context rather than on the service.
		mSyncAdapter = new SyncAdapter(getApplicationContext(), false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mSyncAdapter.getSyncAdapterBinder();
	}
}
