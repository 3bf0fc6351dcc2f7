/*
 * Sets up app-wide state when the process starts. It keeps a static application context and one
 * Otto event bus that may be posted to from any thread. It then starts four refresh and download
 * services and, if an account was chosen earlier, asks for a sync of the content authority.
 */
package com.evvilio.androidv3;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvilio.StatefulApplication;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.androidv3.util.FlipchartXMLDown;
import com.evvilio.androidv3.util.PodcastRefresh;
import com.evvilio.androidv3.util.RSSRefresh;
import com.evvilio.androidv3.util.RecipeFeedRefresh;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EvvilioApp extends StatefulApplication {

	/** The account type of res/xml/syncadapter.xml */
	public static final String ACCOUNT_TYPE = "com.evvilio.androidv3";

	/**
	 * Null until onCreate has run; it holds the Application itself, so it lives as long as the
	 * process.
	 */
	public static Context con;

	/**
	 * ThreadEnforcer.ANY lets posts and registrations come from any thread, not only the main one.
	 */
	private static final Bus bus = new Bus(ThreadEnforcer.ANY);

	public static Bus getEventBus() {
		return bus;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		con = this;

		startService(new Intent(this, PodcastRefresh.class));
		startService(new Intent(this, RecipeFeedRefresh.class));
		startService(new Intent(this, FlipchartXMLDown.class));
		startService(new Intent(this, RSSRefresh.class));

		String name = AccountUtils.getChosenAccountName(this);
		// With no chosen account (null or empty) no sync is requested here; AccountActivity
		// requests its own at sign-in.
		if (!TextUtils.isEmpty(name)) {
			ContentResolver.requestSync(new Account(name, ACCOUNT_TYPE),
					EvvilioContract.CONTENT_AUTHORITY, new Bundle());
		}
	}
}
