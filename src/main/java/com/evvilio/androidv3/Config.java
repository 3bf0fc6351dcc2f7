/*
 * Builds the addresses the app calls: five API feeds under one shared API path, and the downline
 * and sign-up pages on the bare host.
 */
package com.evvilio.androidv3;

import android.net.Uri;

public class Config {

	private static final String HOST = "https://jp.sync-host.example";
	private static final String API = HOST + "/api/v2/";

	public static String get_all_news_url() {
		return API + "News/";
	}

	public static String get_prod_url() {
		return API + "Products/";
	}

	public static String get_all_top10_url() {
		return API + "Top/";
	}

	public static String get_all_video_url() {
		return API + "Video/";
	}

	public static String get_all_flipcharts_url() {
		return API + "Flipchart/";
	}

	public static String get_downline_url(String account) {
		// A null account yields an empty value; any other is percent-encoded, so spaces or
		// ampersands stay inside the query.
		return HOST + "/downline/?account=" + (account == null ? "" : Uri.encode(account));
	}

	public static String get_signup_url() {
		return HOST + "/signup/";
	}
}
