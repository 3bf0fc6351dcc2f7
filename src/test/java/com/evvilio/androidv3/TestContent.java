package com.evvilio.androidv3;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.standin.ContentServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The tests' own content (src/test/resources/content), served by the stand-in and loaded as the app loads it. */
public final class TestContent {

	private TestContent() {
	}

	public static ContentServer serve() {
		// Relative to the working directory, so tests must run from the project root.
		return ContentServer.start(new File("src/test/resources/content"));
	}

	/** Runs the services the app started, then a sync for a chosen account: the stores hold the served content. */
	public static void load() throws Exception {
		Host.runStartedServices();
		AccountUtils.setChosenAccountName(RuntimeEnvironment.getApplication(), "tester");
		Account account = new Account("tester", EvvilioApp.ACCOUNT_TYPE);
		// Requested explicitly because runRequestedSync does nothing without a requested sync.
		ContentResolver.requestSync(account, EvvilioContract.CONTENT_AUTHORITY, new Bundle());
		Host.runRequestedSync(account);
	}
}
