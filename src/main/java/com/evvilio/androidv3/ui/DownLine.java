/*
 * Fragment whose whole view is a WebView with JavaScript on. It loads the downline URL that Config
 * builds from the chosen account name.
 */
package com.evvilio.androidv3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.evvilio.androidv3.Config;
import com.evvilio.androidv3.util.AccountUtils;

// The member site's downline page for the chosen account.
public class DownLine extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		WebView web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		web.setWebViewClient(new WebViewClient());
		// getChosenAccountName gives null when no account is chosen, and that null is passed to
		// Config as is.
		web.loadUrl(Config.get_downline_url(AccountUtils
				.getChosenAccountName(getActivity())));
		return web;
	}
}
