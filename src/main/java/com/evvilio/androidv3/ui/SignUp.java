/*
 * Fragment whose view is a JavaScript-enabled WebView loading Config's sign-up URL. The plain
 * WebViewClient keeps page navigation inside the view.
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

// The member site's sign-up page.
public class SignUp extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		WebView web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		// Needs no account name, unlike DownLine.
		web.loadUrl(Config.get_signup_url());
		return web;
	}
}
