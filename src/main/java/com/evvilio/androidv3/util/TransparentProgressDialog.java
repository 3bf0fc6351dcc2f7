/*
 * Replaces the window background in the constructor, so only the dialog's own content is drawn
 * over the screen behind it.
 */
package com.evvilio.androidv3.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** A ProgressDialog whose window background is transparent. */
public class TransparentProgressDialog extends ProgressDialog {

	public TransparentProgressDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
