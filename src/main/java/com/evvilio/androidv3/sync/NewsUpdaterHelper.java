/*
 * Syncs news: when the remote flag is set, performSync starts two AsyncTasks, one fetching news
 * categories and one fetching news articles, and each parses its response into provider operations
 * that it applies as its own batch. Both tasks follow the base fetch-and-store pattern directly
 * instead of extending SyncObjTask, and each announces its request and database stages with its
 * own broadcast actions. Only the news task calls wasRefreshed. Both tasks share the helper's
 * mRefreshKey, so a failed categories request also keeps the news task from recording a refresh.
 */
package com.evvilio.androidv3.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.evvilio.androidv3.Config;
import com.evvilio.androidv3.io.NewsCategoryHandler;
import com.evvilio.androidv3.io.NewsHandler;
import com.evvilio.androidv3.util.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import static com.evvilio.androidv3.util.LogUtils.LOGI;
import static com.evvilio.androidv3.util.LogUtils.makeLogTag;

public class NewsUpdaterHelper extends BaseUpdaterHelper {

    private static final String TAG = makeLogTag(NewsUpdaterHelper.class);

    private static final int LOCAL_VERSION_CURRENT = 1;

    /**
     * SyncNewsTask broadcasts NEWS_SERVER_COMMUNICATE before the request,
     * NEWS_SERVER_COMMUNICATION_COMPLETE after it, NEWS_DB_INSERT before the batch and
     * NEWS_DB_COMPLETE after it.
     */
    public static final String NEWS_SERVER_COMMUNICATE = "com.evvilio.sync.NEWS_SERVER_COMMUNICATE";
    public static final String NEWS_SERVER_START = "com.evvilio.sync.NEWS_SERVER_START";
    public static final String NEWS_SERVER_SKIP = "com.evvilio.sync.NEWS_SERVER_SKIP";
    public static final String NEWS_SERVER_COMMUNICATION_COMPLETE = "com.evvilio.sync.NEWS_SERVER_COMMUNICATION_COMPLETE";

    public static final String NEWS_DB_COMPLETE = "com.evvilio.sync.NEWS_DB_COMPLETE";
    public static final String NEWS_DB_INSERT = "com.evvilio.sync.NEWS_DB_INSERT";

    /**
     * Category counterparts, sent at the same points by SyncNewsCategoryTask.
     */
    public static final String NEWS_CATEGORY_SERVER_COMMUNICATE = "com.evvilio.sync.NEWS_CATEGORY_SERVER_COMMUNICATE";
    public static final String NEWS_CATEGORY_SERVER_START = "com.evvilio.sync.NEWS_CATEGORY_SERVER_START";
    public static final String NEWS_CATEGORY_SERVER_COMMUNICATION_COMPLETE = "com.evvilio.sync.NEWS_CATEGORY_SERVER_COMMUNICATION_COMPLETE";
    public static final String NEWS_CATEGORY_DB_COMPLETE = "com.evvilio.sync.NEWS_CATEGORY_DB_COMPLETE";
    public static final String NEWS_CATEGORY_DB_INSERT = "com.evvilio.sync.NEWS_CATEGORY_DB_INSERT";

    public NewsUpdaterHelper(Context context) {
        super(context);
    }

    /**
     * Returns as soon as both tasks are queued, so stats and rows arrive after it returns; with
     * flags lacking 0x2 neither task starts.
     */
    public void performSync(final SyncResult syncResult,
                            int flags) throws IOException {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int localVersion = sp.getInt("local_data_version", 0);
        final ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        LOGI(TAG, "Performing sync");
        boolean authenticated = AccountUtils.isAuthenticated(mContext);
        LOGI(TAG, "Auth: " + String.valueOf(authenticated));

        // Load server data
        if ((flags & FLAG_SYNC_REMOTE) != 0 && isOnline()) {

            // Started first, so on AsyncTask's serial executor the categories request runs before
            // the news request.
            new SyncNewsCategoryTask().execute(syncResult);
            new SyncNewsTask().execute(syncResult);

        }

    }

    /**
     * Fetches categories from a fixed endpoint with NewsCategoryHandler and applies them in
     * onPostExecute; unlike the news task it leaves the refresh timestamp untouched.
     */
    private class SyncNewsCategoryTask extends AsyncTask<SyncResult, Void, Void> {
        private Exception exception;

        private ArrayList<ContentProviderOperation> batch;
        private SyncResult syncResult;

        @Override
        protected Void doInBackground(SyncResult... params) {
            // Reset on each run; these fields carry the result from the worker thread to
            // onPostExecute.
            batch = new ArrayList<>();
            syncResult = params[0];

            Intent broadcastIntentStart = new Intent(NEWS_CATEGORY_SERVER_COMMUNICATE);
            Intent broadcastIntentEnd = new Intent(NEWS_CATEGORY_SERVER_COMMUNICATION_COMPLETE);

            // No Authorization header is sent; executeGet brackets the request with the two
            // intents above.
            ArrayList<ContentProviderOperation> operations = executeGet("https://jp.sync-host.example/api/v2/News/Categories/", new NewsCategoryHandler(mContext), false, broadcastIntentStart, broadcastIntentEnd);
            // executeGet returns null when the request failed
            if (operations != null) {
                batch.addAll(operations);
            }
            // One update and one entry per successful fetch, however many rows it produced; a null
            // SyncResult skips counting.
            if (operations != null && syncResult != null) {
                syncResult.stats.numUpdates++;
                syncResult.stats.numEntries++;
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread; after a failed fetch the empty batch is still applied and
            // both DB actions are still broadcast.
            super.onPostExecute(aVoid);
            ContentResolver resolver = mContext.getContentResolver();
            try {
                // The insert action goes out before applyBatch and the complete action in finally,
                // so listeners receive both even if the provider throws.
                mContext.sendBroadcast(new Intent(NEWS_CATEGORY_DB_INSERT));
                resolver.applyBatch("com.evvilio.androidv3", batch);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                mContext.sendBroadcast(new Intent(NEWS_CATEGORY_DB_COMPLETE));
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Same flow as the categories task against the news feed URL with NewsHandler, plus a
     * wasRefreshed call once the batch is applied.
     */
    private class SyncNewsTask extends AsyncTask<SyncResult, Void, Void> {
        private Exception exception;

        private ArrayList<ContentProviderOperation> batch;
        private SyncResult syncResult;

        @Override
        protected Void doInBackground(SyncResult... params) {

            batch = new ArrayList<>();
            syncResult = params[0];

            Intent broadcastIntentStart = new Intent(NEWS_SERVER_COMMUNICATE);
            Intent broadcastIntentEnd = new Intent(NEWS_SERVER_COMMUNICATION_COMPLETE);

            // Sent without authentication; a failed request here clears mRefreshKey, which also
            // affects the categories task sharing this helper.
            ArrayList<ContentProviderOperation> operations = executeGet(Config.get_all_news_url(), new NewsHandler(mContext), false, broadcastIntentStart, broadcastIntentEnd);
            // executeGet returns null when the request failed
            if (operations != null) {
                batch.addAll(operations);
            }
            // A null SyncResult skips the stats update; otherwise one successful fetch adds 1 to
            // both counters.
            if(operations != null && syncResult != null){
                syncResult.stats.numUpdates++;
                syncResult.stats.numEntries++;
            }
            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Applies the news batch on the main thread after the fetch; an empty batch from a
            // failed fetch still triggers both DB broadcasts.
            super.onPostExecute(aVoid);
            ContentResolver resolver = mContext.getContentResolver();
            try {
                mContext.sendBroadcast(new Intent(NEWS_DB_INSERT));
                resolver.applyBatch("com.evvilio.androidv3", batch);
                // Runs only when applyBatch returns normally, and writes nothing if any executeGet
                // on this helper has cleared mRefreshKey.
                wasRefreshed();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                mContext.sendBroadcast(new Intent(NEWS_DB_COMPLETE));
            }
        }
    }
}
