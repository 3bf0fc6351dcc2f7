/*
 * Keeps the signed-in user id and a logged-in flag on the Application object, so they last as long
 * as the process and are shared by every activity. Also gives activities helpers that send the
 * user to the login screen and install a custom title bar. Logging out goes through
 * setLoggedIn(false), which broadcasts the com.evvilio.ACTION_LOGOUT action.
 */
package com.evvilio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.evvilio.androidv3.R;

public class StatefulApplication extends Application
{

	private String userId;
	/**
	 * Starts false, so a new process is sent to login by logOffIfNecessary until setLoggedIn(true)
	 * is called.
	 */
	private Boolean loggedin = false;
	
	public void setUserId(String id) {
		userId = id;
	}
	
	public String getSignedInUserId() {
		return userId;
	}
	
    public Boolean getLoggedIn() {
    	return loggedin;
    }
    
    public void setLoggedIn(Boolean li) {
    	 this.loggedin = li;
    	if (!li) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.evvilio.ACTION_LOGOUT");
			sendBroadcast(broadcastIntent);
    	}
    }
    
    /**
	 * @return whether logged off
     */
    public boolean logOffIfNecessary() {
    	if (!getLoggedIn()) {
    		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
    		// application context rather than from an activity.
    		startActivity(new Intent("com.evvilio.views.Login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); 
    		
    		return true;
    	}
    	else
    		return false;
    }
    
    public void logOffIfNecessary(Activity thisActivity) {
    	if (!getLoggedIn()) {
    		startActivity(new Intent("com.evvilio.views.Login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    		// Finishing the caller keeps it off the back stack behind the login screen.
    		thisActivity.finish();
    	}
    }
    
    public String localize(int resource) {
    	return getBaseContext().getString(resource);
    }
    
    public void setCustomTitleBarAndContentWindow(Activity thisActivity, int customText, int layout) {
    	setCustomTitleBarAndContentWindow(thisActivity, localize(customText), layout);
    }
    public void setCustomTitleBarAndContentWindow(Activity thisActivity, String customText, int layout) {
		// Android requires window features to be requested before setContentView; setFeatureInt
		// then fills the custom title area with titletext, whose header_title shows the text.
		thisActivity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	

		thisActivity.setContentView(layout);
		thisActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titletext);
		
		TextView header_title = (TextView)thisActivity.findViewById(R.id.header_title);
		header_title.setText(customText);
    }
    
    public void setCustomEmptyBarAndContentWindow(Activity thisActivity, int layout) {
		thisActivity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	

		thisActivity.setContentView(layout);
		thisActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

    }
 
    public Intent logOff(Activity thisActivity) {
        // Broadcasts the logout action through setLoggedIn; the login intent is only built and
        // returned, so the caller must start it.
        setLoggedIn(false);
    	Intent intent = new Intent("com.evvilio.views.Login");
    	thisActivity.overridePendingTransition (android.R.anim.slide_in_left,
										    	android.R.anim.slide_out_right);
    	return intent;
    }
}
