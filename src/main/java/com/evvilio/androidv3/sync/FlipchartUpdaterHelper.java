/*
 * Syncs the flipchart feed: performSync starts a SyncFlipchartTask only when the remote flag is
 * set, and that task reuses the base fetch-and-store flow with the flipchart URL, FlipchartHandler
 * and flipchart-specific broadcast actions. The fetch runs asynchronously, so performSync returns
 * before any data is stored. Authentication state is logged, but the request is sent with
 * authRequired false.
 */
package com.evvilio.androidv3.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.preference.PreferenceManager;

import com.evvilio.androidv3.Config;
import com.evvilio.androidv3.io.FlipchartHandler;
import com.evvilio.androidv3.util.AccountUtils;

import java.io.IOException;
import java.util.ArrayList;

import static com.evvilio.androidv3.util.LogUtils.LOGI;
import static com.evvilio.androidv3.util.LogUtils.makeLogTag;

public class FlipchartUpdaterHelper extends BaseUpdaterHelper {

    private static final String TAG = makeLogTag(FlipchartUpdaterHelper.class);

    private static final int LOCAL_VERSION_CURRENT = 1;

    /**
     * Same values as the base flags, so callers can use either class's constants interchangeably.
     */
    public static final int FLAG_SYNC_LOCAL = 0x1;
    public static final int FLAG_SYNC_REMOTE = 0x2;
    /**
     * These hide the base class's same-named actions. SyncFlipchartTask's overrides resolve to
     * these, while SyncObjTask's own methods resolve the names in BaseUpdaterHelper and would send
     * the generic actions, which is why every intent method is overridden.
     */
    public static final String START = "com.evvilio.sync.flipchart.SERVER_START";
    public static final String SERVER_START = "com.evvilio.sync.flipchart.SERVER_COMMUNICATE";
    public static final String SERVER_SKIP = "com.evvilio.sync.flipchart.SERVER_SKIP";
    public static final String SERVER_FINISH = "com.evvilio.sync.flipchart.SERVER_COMMUNICATION_COMPLETE";

    public static final String DB_START = "com.evvilio.sync.flipchart.DB_INSERT";
    public static final String DB_FINISH = "com.evvilio.sync.flipchart.DB_COMPLETE";

    public FlipchartUpdaterHelper(Context context) {
        super(context);
    }

    /**
     * Returns right after starting the task, so the rows and the SyncResult stats are written
     * after this method has already returned; with flags 0x1 alone nothing is started.
     */
    public void performSync(final SyncResult syncResult,
                            int flags) throws IOException {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int localVersion = sp.getInt("local_data_version", 0);
        final ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        LOGI(TAG, "Performing Flipchart sync");
        boolean authenticated = AccountUtils.isAuthenticated(mContext);
        LOGI(TAG, "Auth: " + String.valueOf(authenticated));

        // Load server data
        if ((flags & FLAG_SYNC_REMOTE) != 0 && isOnline()) {

            // execute uses AsyncTask's serial executor, so this fetch queues behind any other
            // AsyncTask started the same way.
            new SyncFlipchartTask().execute(syncResult);

        }

    }

    /**
     * Retargets the base task at the flipchart endpoint, handler and actions; the fetch, stats
     * counting, batch apply and wasRefreshed call come unchanged from SyncObjTask.
     */
    private class SyncFlipchartTask extends SyncObjTask{

        @Override
        protected String getUrl() {
            return Config.get_all_flipcharts_url();
        }

        @Override
        protected JSONHandler getHandler() {
            return new FlipchartHandler(mContext);
        }

        @Override
        protected Intent startHttpBroadcastIntent()
        {
            return new Intent(SERVER_START);
        }

        @Override
        protected Intent endHttpBroadcastIntent()
        {
            return new Intent(SERVER_FINISH);
        }

        @Override
        protected Intent startDbBroadcastIntent()
        {
            return new Intent(DB_START);
        }

        @Override
        protected Intent endDbBroadcastIntent()
        {
            return new Intent(DB_FINISH);
        }
    }
}
