package com.evvilio.androidv3.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/** The account chosen at sign-in, kept in the app's default preferences. */
public class AccountUtils {
	private static final String PREF_CHOSEN_ACCOUNT = "chosen_account";

	public static boolean isAuthenticated(final Context context) {
		return !TextUtils.isEmpty(getChosenAccountName(context));
	}

	public static String getChosenAccountName(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CHOSEN_ACCOUNT, null);
	}

	/** Stores the chosen account; null signs out. */
	public static void setChosenAccountName(final Context context, final String accountName) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(PREF_CHOSEN_ACCOUNT, accountName).commit();
	}
}
