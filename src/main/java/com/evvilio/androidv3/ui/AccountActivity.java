/*
 * Builds its layout in code and picks one of two modes from AccountUtils.isAuthenticated: a
 * sign-out button, or a name field with a sign-in button. Signing in stores the name in
 * preferences and on the StatefulApplication, and adds an account of EvvilioApp.ACCOUNT_TYPE with
 * no password. It then turns on automatic sync for the content authority and asks for a sync at
 * once. Both paths end in returnToMain, which starts the caller's finish intent if one was given
 * and then finishes.
 */
package com.evvilio.androidv3.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvilio.Helpers;
import com.evvilio.StatefulApplication;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.AccountUtils;

/**
 * The sign-in screen: a plain stand-in for the member sign-in service.
 * The account name typed here is taken as signed in, with no password;
 * signed in, the screen offers sign-out instead.
 */
public class AccountActivity extends Activity {

	/**
	 * Optional extra; when it is absent, returnToMain only finishes this activity.
	 */
	public static final String EXTRA_FINISH_INTENT = "com.evvilio.extra.FINISH_INTENT";

	/**
	 * Created only in sign-in mode and stays null when signed in; signIn is reachable only from
	 * the sign-in button, so it never sees it null.
	 */
	EditText nameField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button button = new Button(this);

		if (AccountUtils.isAuthenticated(this)) {
			button.setText("Sign out " + AccountUtils.getChosenAccountName(this));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Helpers.logout();
					returnToMain();
				}
			});
		} else {
			nameField = new EditText(this);
			nameField.setHint("Account name");
			nameField.setSingleLine();
			layout.addView(nameField);
			button.setText("Sign in");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					signIn();
				}
			});
		}
		layout.addView(button);
		setContentView(layout);
	}

	private void signIn() {
		// Trimmed, so a name made only of spaces counts as empty: the error is shown and the
		// screen stays open.
		String name = nameField.getText().toString().trim();
		if (name.isEmpty()) {
			nameField.setError("Enter your account name");
			return;
		}
		AccountUtils.setChosenAccountName(this, name);
		StatefulApplication app = (StatefulApplication) getApplication();
		app.setUserId(name);
		app.setLoggedIn(true);

		Account account = new Account(name, EvvilioApp.ACCOUNT_TYPE);
		// If the account already exists, addAccountExplicitly returns false; the code ignores the
		// result and goes on to set up sync anyway.
		AccountManager.get(this).addAccountExplicitly(account, null, null);
		ContentResolver.setSyncAutomatically(account,
				EvvilioContract.CONTENT_AUTHORITY, true);
		// Asks for an immediate sync with empty extras, so data arrives without waiting for the
		// automatic schedule.
		ContentResolver.requestSync(account, EvvilioContract.CONTENT_AUTHORITY,
				new Bundle());
		returnToMain();
	}

	/** Back to the screen that opened this one, through the FINISH_INTENT it handed in. */
	private void returnToMain() {
		Intent finishIntent = getIntent().getParcelableExtra(EXTRA_FINISH_INTENT);
		if (finishIntent != null) {
			startActivity(finishIntent);
		}
		finish();
	}
}
