/*
 * Stores and reads single values in the private shared-preferences file "com.evvilio.prefs",
 * opening it by name on each call; each put writes with commit, which blocks until the value is
 * saved.
 */
package com.evvilio.androidv3.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
	public static void putSaveString(String tag, String sav, Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(tag, sav);
		editor.commit();
	}
	
	public static void putSaveInt(String tag, int sav, Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(tag, sav);
		editor.commit();
	}
	
	public static void putSaveLong(String tag, long sav, Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(tag, sav);
		editor.commit();
	}
	
	public static String getSaveS(String tag, Context context){
		SharedPreferences settings = context.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		// Returns an empty string when the tag has no saved value.
		return settings.getString(tag, "");
	}
	
	public static int getSaveI(String tag, Context context){
		SharedPreferences settings = context.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		// Returns 0 for an absent tag, so a saved 0 and a missing value look the same.
		return settings.getInt(tag, 0);
		
	}
}
