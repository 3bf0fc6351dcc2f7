/*
 * Shared base for feed sync helpers: it fetches a JSON feed over HTTP, has a handler turn the body
 * into content provider operations, and applies them to the app's provider. Subclasses implement
 * performSync and can start a SyncObjTask subclass, whose doInBackground calls executeGet on a
 * worker thread and whose onPostExecute applies the collected batch and then records the refresh
 * time through wasRefreshed. The request is bracketed by server start and finish broadcasts and
 * the batch by DB start and finish broadcasts so listeners can follow progress. The context, user
 * agent, auth token and refresh key are instance state shared by every request the helper makes,
 * including requests from several tasks at once.
 */
package com.evvilio.androidv3.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvilio.androidv3.Config;
import com.evvilio.androidv3.io.HandlerException;
import com.evvilio.androidv3.io.NewsHandler;
import com.evvilio.androidv3.io.models.ErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import static com.evvilio.androidv3.util.LogUtils.LOGD;
import static com.evvilio.androidv3.util.LogUtils.LOGI;
import static com.evvilio.androidv3.util.LogUtils.LOGV;
import static com.evvilio.androidv3.util.LogUtils.LOGW;
import static com.evvilio.androidv3.util.LogUtils.makeLogTag;

public abstract class BaseUpdaterHelper {

    private static final String TAG = makeLogTag(NewsUpdaterHelper.class);
    /**
     * Bit flags combined into performSync's flags argument; for example flags 0x3 enables the
     * remote path because 0x3 & 0x2 is 0x2, while 0x1 alone does not.
     */
    public static final int FLAG_SYNC_LOCAL = 0x1;
    public static final int FLAG_SYNC_REMOTE = 0x2;
    /**
     * Default actions sent by SyncObjTask's intent methods; subclasses override those methods to
     * send their own feed-specific actions instead.
     */
    public static final String START = "com.evvilio.sync.abstract.START";
    public static final String SERVER_START = "com.evvilio.sync.abstract.SERVER_START";
    public static final String SERVER_FINISH = "com.evvilio.sync.abstract.SERVER_FINISH";
    public static final String DB_START = "com.evvilio.sync.abstract.DB_START";
    public static final String DB_FINISH = "com.evvilio.sync.abstract.DB_FINISH";

    protected Context mContext;
    /**
     * Sent as a Bearer token only for requests made with authRequired set, and only when it is
     * non-null.
     */
    protected String mAuthToken;
    /**
     * Built once in the constructor and sent as the User-Agent header on every request.
     */
    protected String mUserAgent;
    // The SyncAdapter's key for this feed's last refresh: recorded once the feed is stored, dropped when a request fails
    protected String mRefreshKey;

    public BaseUpdaterHelper(Context context){

        mContext = context;
        mUserAgent = buildUserAgent(context);

    }

    /**
     * Produces "package/versionName (versionCode) (gzip)"; for example version name 1.2 with code
     * 12 gives "<package>/1.2 (12) (gzip)". If the package lookup throws, the defaults "unknown"
     * and 0 remain.
     */
    protected static String buildUserAgent(Context context) {
        // Use package version name and version code in user agent string.
        String versionName = "unknown";
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new StringBuilder(context.getPackageName())
                .append("/").append(versionName)
                .append(" (").append(versionCode).append(") ")
                .append("(gzip)")
                .toString();
    }

    /**
     * Entry point for one sync run; flags is a mask of FLAG_SYNC_LOCAL and FLAG_SYNC_REMOTE.
     */
    public abstract void performSync(final SyncResult syncResult, int flags) throws IOException;

    protected boolean isOnline() {
        // TODO Check for connectivity
        return true;
    }

    /**
     * Performs a blocking GET and returns the handler's parsed operations, or null when connecting
     * or reading throws an IOException. Because it does network I/O, it has to run off the main
     * thread, which is why SyncObjTask calls it from doInBackground.
     */
    public ArrayList<ContentProviderOperation> executeGet(String urlString, JSONHandler handler, boolean authRequired, Intent startHttpBroadcastIntent, Intent endHttpBroadcastIntent) {

        LOGD(TAG, "Requesting URL: " + urlString);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Sent before the connection opens; the matching end intent goes out in the finally block
        // below.
        mContext.sendBroadcast(startHttpBroadcastIntent);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        urlConnection.setRequestProperty("User-Agent", mUserAgent);
        // Authorization is added only when the caller asks for it and a token exists; otherwise
        // the request goes out with the user agent alone.
        if(authRequired && (mAuthToken != null)){
            urlConnection.setRequestProperty("Authorization", "Bearer " + mAuthToken);
        }

        // Stays null unless the response is read and parsed, which is how callers tell a failed
        // fetch from a successful one.
        ArrayList<ContentProviderOperation> batch = null;
        try {
            urlConnection.connect();
            String response = readInputStream(urlConnection.getInputStream());
            LOGI(TAG, "HTTP response: " + response);
            batch = handler.parse(response);

        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the key makes a later wasRefreshed on this helper write nothing, so a
            // failed fetch is not recorded as a refresh.
            mRefreshKey = null;
        } finally {
            // Runs on every path through the try, so the connection is released and the end
            // broadcast follows the start one whether or not the request succeeded.
            urlConnection.disconnect();
            mContext.sendBroadcast(endHttpBroadcastIntent);
        }

        return batch;
    }

    /**
     * Writes the current time in milliseconds under mRefreshKey in the app's private preferences
     * file; commit writes synchronously before returning. Does nothing while the key is null, for
     * example after a failed request.
     */
    protected void wasRefreshed() {
        if (mRefreshKey != null) {
            mContext.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE).edit()
                    .putLong(mRefreshKey, System.currentTimeMillis()).commit();
        }
    }

    /**
     * Returns quietly for any 2xx status; otherwise it builds a message from the status, reason
     * phrase, the server's JSON error message when one can be parsed, and the URL, then throws.
     * For example a 401 whose body message is "Invalid auth token" gives "Error response 401
     * Unauthorized: Invalid auth token for <url>" and an UnauthorizedException, since the check
     * ignores case.
     */
    protected void throwErrors(HttpURLConnection urlConnection) throws IOException {

        int status = urlConnection.getResponseCode();
        if(status >= 200 && status < 300) return;

        String message;
        try {
            // Read the response body to extract detail error messages
            String response = readInputStream(urlConnection.getErrorStream());
            LOGV(TAG, "Error content: " + response);
            Gson gson = new Gson();
            ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
            message = errorResponse.error.message;
        } catch (IOException | JsonSyntaxException e){
            message = null;
        }

        String exceptionMessage = "Error response " + status + " " + urlConnection.getResponseMessage()
                + (message == null ? "" : (": " + message))
                + " for " + urlConnection.getURL();

        // API error message mentions authentication
        if (message != null && message.toLowerCase().contains("auth")){
            throw new HandlerException.UnauthorizedException(exceptionMessage);
        }
        throw new HandlerException(exceptionMessage);

    }

    /**
     * Reads line by line in the default charset and joins the lines with no separator, so line
     * breaks are dropped; for example the lines "{"a":" and "1}" become "{"a":1}".
     */
    protected static String readInputStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line;
        while((line = reader.readLine()) != null) {
            sb.append(line);
        }

        return sb.toString();
    }

    /**
     * One fetch-and-store run: doInBackground fills batch on a worker thread and onPostExecute
     * applies it on the main thread. The defaults fetch the news feed with NewsHandler and send
     * the base actions; subclasses override getUrl, getHandler and the four intent methods to
     * retarget it. As a non-static inner class, each instance is tied to a helper and uses that
     * helper's context, executeGet and wasRefreshed.
     */
    public abstract class SyncObjTask extends AsyncTask<SyncResult, Void, Void> {


        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
         * hand-off needs no locking.
         */
        protected ArrayList<ContentProviderOperation> batch;
        protected SyncResult syncResult;
        protected Exception exception;


        protected String getUrl(){
            return Config.get_all_news_url();
        }

        protected JSONHandler getHandler(){
            return new NewsHandler(mContext);
        }

        protected Intent startHttpBroadcastIntent()
        {
            return new Intent(SERVER_START);
        }

        protected Intent endHttpBroadcastIntent()
        {
            return new Intent(SERVER_FINISH);
        }

        protected Intent startDbBroadcastIntent()
        {
            return new Intent(DB_START);
        }

        protected Intent endDbBroadcastIntent()
        {
            return new Intent(DB_FINISH);
        }

        /**
         * Only the first SyncResult is used, and a null one skips the stats update but not the
         * fetch. On failure operations is null, batch stays empty, and no stats are counted.
         */
        @Override
        protected Void doInBackground(SyncResult... params) {

            LOGW("Jawaad", "Retrieving from " + getUrl());

            batch = new ArrayList<>();
            syncResult = params[0];
            ArrayList<ContentProviderOperation> operations = executeGet(getUrl(), getHandler(), false, startHttpBroadcastIntent(), endHttpBroadcastIntent());
            // executeGet returns null when the request failed
            if (operations != null) {
                batch.addAll(operations);
            }
            // Counts per successful fetch, not per row: a feed that yields 50 operations still
            // adds 1 to numUpdates and 1 to numEntries.
            if(operations != null && syncResult != null){
                syncResult.stats.numUpdates++;
                syncResult.stats.numEntries++;
            }
            return null;

        }

        /**
         * Applies the whole batch in one applyBatch call on the main thread; an empty batch from a
         * failed fetch still goes through.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ContentResolver resolver = mContext.getContentResolver();
            try {
                mContext.sendBroadcast(startDbBroadcastIntent());
                resolver.applyBatch("com.evvilio.androidv3", batch);
                // Reached only when applyBatch returns normally, so a provider failure, which is
                // caught and printed, leaves the refresh time unchanged while the finish broadcast
                // still goes out.
                wasRefreshed();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                mContext.sendBroadcast(endDbBroadcastIntent());
            }
        }
    }
}
