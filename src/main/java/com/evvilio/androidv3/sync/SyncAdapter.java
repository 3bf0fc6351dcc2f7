/*
 * Runs the app's periodic sync and limits the news, top 10 and product feeds to one refresh per
 * week each. onPerformSync first creates any missing helper whose feed is due. Then, for each feed
 * in a fixed order, it either broadcasts that feed's start action and calls performSync with the
 * remote flag, or broadcasts its skip action. Per-feed timestamps live in the private
 * "com.evvilio.prefs" preferences, which needsRefresh reads and wasRefreshed writes under the same
 * keys.
 */
package com.evvilio.androidv3.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.evvilio.androidv3.util.LogUtils;

import java.io.IOException;
import java.util.regex.Pattern;

import static com.evvilio.androidv3.util.LogUtils.LOGE;
import static com.evvilio.androidv3.util.LogUtils.LOGI;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
	
	/**
	 *	Don't ping the server more than once a week
	 */
	private final long REFRESH_GAP = 7L*DateUtils.DAY_IN_MILLIS; 
	
    private final Context mContext;
    private static final String TAG = LogUtils.makeLogTag(SyncAdapter.class);
    /**
     * Once created, a helper stays in its field, so later calls to onPerformSync reuse the same
     * instance.
     */
    private NewsUpdaterHelper	mSyncHelper;
    private FlipchartUpdaterHelper	fSyncHelper;
    private Top10UpdaterHelper	tSyncHelper;		
    private VideoUpdaterHelper	vSyncHelper;		
    private ProductUpdaterHelper	pSyncHelper;		
    
    private static final Pattern sSanitizeAccountNamePattern = Pattern.compile("(.).*?(.?)@");
    
    public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
        mContext = context;
	}

    /**
     * A missing key reads as 0, so a feed that was never refreshed is due at once, because 0 +
     * 604,800,000 is far below the current epoch time. A feed stamped at 1,000,000,000 ms becomes
     * due again when the clock reaches 1,604,800,000.
     */
    private boolean needsRefresh(final String what) {
    	
        final SharedPreferences prefs =
        		mContext.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
        
        final long last = prefs.getLong(what, 0);
        
        return ((last + REFRESH_GAP) <= System.currentTimeMillis());
        
    }	//needsRefresh
    
    /**
     * Stores the current time under the key, which restarts that feed's week. commit() writes
     * synchronously before returning.
     */
    private void wasRefreshed( final String what ) {
    	
    	final SharedPreferences.Editor editor =
        		mContext.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE).edit();
    	
    	editor.putLong(what, System.currentTimeMillis());
    	editor.commit();
    	
    }	//wasRefreshed

    /**
     * Same weekly check, made against the "LastUpdated" key.
     */
    private boolean needsRefresh() {
        return needsRefresh("LastUpdated");
    }	//needsRefresh
    
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		
        LOGI(TAG, "Beginning sync for account " );

        // A helper is created only when its feed is due. This method creates helpers only for the
        // news, top 10 and product feeds.
        if ( null == mSyncHelper && needsRefresh("newsFeed") ) {
            mSyncHelper = new NewsUpdaterHelper(mContext);
        }

        if ( null == tSyncHelper && needsRefresh("top10Feed") ) {
            tSyncHelper = new Top10UpdaterHelper(mContext);
        }					

        if ( null == pSyncHelper && needsRefresh("productfeed") ) {
            pSyncHelper = new ProductUpdaterHelper(mContext);
        }					
        
        try {

     		// The due check is repeated because a helper created on an earlier run stays non-null
     		// even when its week has not yet passed.
     		if ( null != mSyncHelper && needsRefresh("newsFeed") ) {
                mContext.sendBroadcast(new Intent("com.evvilio.sync.NEWS_SERVER_START"));
                // mRefreshKey is set to the same key that was just checked, before the sync
                // starts.
                mSyncHelper.mRefreshKey = "newsFeed";
                mSyncHelper.performSync(syncResult, NewsUpdaterHelper.FLAG_SYNC_REMOTE);
            }
            else {
                // The skip action goes out both when the helper was never created and when it
                // exists but is not yet due.
                mContext.sendBroadcast(new Intent("com.evvilio.sync.NEWS_SERVER_SKIP"));
            }
            if ( null != tSyncHelper && needsRefresh("top10Feed") ) {
            	mContext.sendBroadcast(new Intent(Top10UpdaterHelper.START));
            	tSyncHelper.mRefreshKey = "top10Feed";
            	tSyncHelper.performSync(syncResult, Top10UpdaterHelper.FLAG_SYNC_REMOTE);
            }
            else {
                mContext.sendBroadcast(new Intent(Top10UpdaterHelper.SERVER_SKIP));
            }
            if ( null != pSyncHelper && needsRefresh("productfeed") ) {
            	mContext.sendBroadcast(new Intent(ProductUpdaterHelper.START));
            	pSyncHelper.mRefreshKey = "productfeed";
            	pSyncHelper.performSync(syncResult, ProductUpdaterHelper.FLAG_SYNC_REMOTE);
            }
            else {
                mContext.sendBroadcast(new Intent(ProductUpdaterHelper.SERVER_SKIP));
            }
        } 
        catch (IOException e) {
            syncResult.stats.numIoExceptions += 1;
            LOGE(TAG, "Error syncing data for Evvilio Japan V3.", e);
        }

	}	//onPerformSync

}	//SyncAdapter
