/*
 * Syncs the video feed. When performSync gets the remote flag and isOnline reports a connection,
 * it starts a SyncVideoTask that supplies the video URL from Config, a VideoHandler for the
 * response and the video-prefixed broadcast actions. The START and SERVER_SKIP actions are meant
 * for a caller to broadcast around performSync, and the task's intent methods return the other
 * four. mContext and isOnline are inherited from BaseUpdaterHelper.
 */
package com.evvilio.androidv3.sync;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.preference.PreferenceManager;

import com.evvilio.androidv3.Config;
import com.evvilio.androidv3.io.VideoHandler;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.androidv3.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

import static com.evvilio.androidv3.util.LogUtils.LOGI;

public class VideoUpdaterHelper extends BaseUpdaterHelper {
	
    private static final String TAG = LogUtils.makeLogTag(VideoUpdaterHelper.class);

    private static final int LOCAL_VERSION_CURRENT = 0x01;

    /**
     * The video segment in each action keeps these broadcasts distinct from the product and top 10
     * helpers, whose strings are otherwise identical.
     */
    public static final String START = "com.evvilio.sync.video.SERVER_START";
    public static final String SERVER_START   = "com.evvilio.sync.video.SERVER_COMMUNICATE";
    public static final String SERVER_SKIP   = "com.evvilio.sync.video.SERVER_SKIP";
    public static final String SERVER_FINISH  = "com.evvilio.sync.video.SERVER_COMMUNICATION_COMPLETE";
    public static final String DB_START       = "com.evvilio.sync.video.DB_INSERT";
    public static final String DB_FINISH      = "com.evvilio.sync.video.DB_COMPLETE";

    /**
     * Flag for remote sync.
     */
    public static final int FLAG_SYNC_REMOTE = 0x02;

    /**
     * Flag for local sync.
     */
    public static final int FLAG_SYNC_LOCAL = 0x01;

   
    public VideoUpdaterHelper(Context context) {
        super(context);
    }
    
    /*
     * (non-Javadoc)
     * @see com.evvilio.androidv3.sync.BaseUpdaterHelper#performSync(android.content.SyncResult, int)
     */
    @Override
    public void performSync(SyncResult syncResult, int flags) throws IOException {

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        final int data_version = settings.getInt("local_data_version", 0);
        
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>();

        LOGI(TAG, "Performing Video sync");
        
        final boolean auth = AccountUtils.isAuthenticated(mContext);
        LOGI(TAG, "Auth: " + String.valueOf(auth));
        
        // Only this bit triggers work. For example, flags 0x02 & 0x02 = 2 proceeds to the online
        // check, while flags 0x01 gives 0 and skips it.
        if ((flags & FLAG_SYNC_REMOTE) != 0) {
        	// When offline, the method returns without creating a task, so none of the video
        	// intents are built.
        	if (isOnline()) {
        			//	Run as a background task
        			new SyncVideoTask().execute(syncResult);
        	}
        }

    }	//performSync
    
	/**
	 * Specializes SyncObjTask for video by giving it the video URL, a VideoHandler built with
	 * mContext, and the intents for the HTTP and database phases.
	 */
	private class SyncVideoTask extends SyncObjTask {
    	
		protected String getUrl() {
			return Config.get_all_video_url();
		}
		
		protected JSONHandler getHandler() {
			return new VideoHandler(mContext);
		}
				
    	
		/**
		 * A new Intent is built on every call, holding only the action string.
		 */
		protected Intent startHttpBroadcastIntent() { 
			return new Intent(SERVER_START); 
		}
		protected Intent endHttpBroadcastIntent() { 
			return new Intent(SERVER_FINISH); 
		}
		protected Intent startDbBroadcastIntent() {
			return new Intent(DB_START);
		}
		protected Intent endDbBroadcastIntent() {
			return new Intent(DB_FINISH);
		}	
		
	}	//SyncVideoTask

}
