/*
 * Makes log tags and forwards each call straight to android.util.Log at the matching level, with
 * no level check of its own.
 */
package com.evvilio.androidv3.util;

import android.util.Log;

public class LogUtils {
	private static final String LOG_PREFIX = "evvilio_";
	/**
	 * Android's limit on log tag length. E.g. "evvilio_" (8 characters) plus "SelectionBuilder"
	 * (16) makes 24, so the tag is cut to "evvilio_SelectionBuilde".
	 */
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static String makeLogTag(Class<?> cls) {
		String tag = LOG_PREFIX + cls.getSimpleName();
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}

	public static void LOGD(final String tag, String message) {
		Log.d(tag, message);
	}

	public static void LOGV(final String tag, String message) {
		Log.v(tag, message);
	}

	public static void LOGI(final String tag, String message) {
		Log.i(tag, message);
	}

	public static void LOGW(final String tag, String message) {
		Log.w(tag, message);
	}

	public static void LOGE(final String tag, String message, Throwable cause) {
		Log.e(tag, message, cause);
	}
}
