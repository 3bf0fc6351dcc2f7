package com.evvilio.androidv3.sync;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

/** Turns a JSON response of the sync API into provider operations. */
public abstract class JSONHandler {
	protected final Context mContext;

	public JSONHandler(Context context) {
		mContext = context;
	}

	public abstract ArrayList<ContentProviderOperation> parse(String json) throws IOException;
}
