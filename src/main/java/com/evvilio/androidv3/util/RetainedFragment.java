/*
 * Downloads one file from the URL given to newInstance into an app-private temp directory and
 * shows progress on a horizontal ProgressBar. It then unzips the file into the directory named by
 * the dlpath argument. The fragment is retained, so the worker thread started in onCreate outlives
 * activity recreation. The thread and the lifecycle callbacks share mReady, mQuiting, mPosition
 * and mProgressBar under mThread's monitor: the thread waits until onActivityCreated sets mReady,
 * onDetach and onDestroy clear it, and onDestroy also sets mQuiting so the thread returns. Build
 * fragments through newInstance, since the thread reads its URL and path from the arguments.
 */
package com.evvilio.androidv3.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//Fragment to hold progressbar functionality and stay through refresh
public class RetainedFragment extends Fragment {

	    //progress bar for displaying download progress
	    ProgressBar mProgressBar;
	    
	    /**
	     * mReady holds from onActivityCreated until the next onDetach or onDestroy; mQuiting is
	     * set only by onDestroy; mPosition counts bytes written in the current pass.
	     */
	    boolean mReady = false;
	    boolean mQuiting = false;
	    int mPosition;
	    
	    public static RetainedFragment newInstance(String durl, String dlpath) {
	    	RetainedFragment frag = new RetainedFragment();
	        Bundle args = new Bundle();
	        
	        args.putString("durl", durl);
	        args.putString("dlpath", dlpath);
	        frag.setArguments(args);
	        return frag;
	    }
	    
	    //Thread to download files
	    final Thread mThread = new Thread() {
	        @Override
	        public void run() {
	        	final String durl = getArguments().getString("durl");
	        	final String DLPATH = getArguments().getString("dlpath");
	                Log.d("status", "attempting download for " + durl);
	                final Context context = getActivity();
	                ContextWrapper cw = new ContextWrapper(context);
	                // An invalid URL skips all work and the thread ends without downloading.
	                if (URLUtil.isValidUrl(durl)){
	                	Log.d("URL Good ",durl);

	                	URL url = null;
	                	try {
	                		url = new URL(durl);

	                	    OkHttpClient client = new OkHttpClient();

	                	    HttpURLConnection connection = client.open(url);
                            // Both timeouts are 30 seconds; this connection supplies the content
                            // length for progress, while the bytes are read through a separate
                            // stream from url.openStream below.
                            connection.setConnectTimeout(30000);
                            connection.setReadTimeout(30000);
                            connection.setRequestProperty("Connection", "Keep-Alive");
                            connection.setRequestProperty("Accept-Ranges:bytes","Range: 555-");
                            connection.setRequestMethod("GET");
                            connection.connect();
                            int fileLength = connection.getContentLength();


	            			// Repeats while not ready or while fewer bytes than the reported
	            			// length are written; after a full pass mPosition equals fileLength
	            			// and the loop ends, unless restart has reset it to zero.
	            			while(!mReady || mPosition < fileLength) { // until the whole file is in
	            			    if(mQuiting)
	    	                		return;
	    	                	// Inside this anonymous Thread, this is mThread itself, so this
	    	                	// block shares a monitor with the fragment's synchronized(mThread)
	    	                	// blocks, and wait releases it until a callback calls notify.
	    	                	synchronized (this) { // wait for onActivityCreated, which makes the progress bar
	    	                		if (!mReady) { wait(); continue; }
	    	                	}
	    	                	Log.d("ANDRO_ASYNC", "Length of file: " + fileLength);
	    	                	if (fileLength > -1) { // need to check if this if is still necessary
	    	                		// download the file
	    	                		InputStream input = new BufferedInputStream(url.openStream());
	    	                		String downloadPath = cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath() + "/";
	    	                		String downloadPathTemp = cw.getDir(DLPATH + "_" + "temp", Context.MODE_PRIVATE).getAbsolutePath() + "/";
	    	                		File folder = new File(downloadPathTemp);
	    	                		folder.mkdirs();
	    	                		// A file of the same name already in the final directory is
	    	                		// deleted before the new download.
	    	                		if(FileExists(durl, DLPATH, context)){
	    	                			File old_file = new File(dl_path(durl, DLPATH, context));
	    	                			old_file.delete();
	    	                		}
	    	                		String fileName = extract_filename_from_url(durl);
	    	                		// A URL ending in a slash yields an empty name; the exception
	    	                		// is caught below and ends the thread.
	    	                		if (fileName.length() == 0) {
	    	                		    throw new Exception("There is no file with this name.");
	    	                		}
	    	                		OutputStream output = new FileOutputStream(downloadPathTemp + fileName);
	    	                		byte data[] = new byte[2048];
	    	                		int count;
	    	                		mPosition = 0;

	    	                		while ((count = input.read(data)) != -1) {
	    	                			output.write(data, 0, count);
	    	                			mPosition += count;
	    	                			synchronized (this) { // onDetach drops the progress bar
	    	                				if (mProgressBar != null) {
	    	                					// The long cast keeps the product from overflowing
	    	                					// int for files above about 21 MB; for example, 1024
	    	                					// of 4096 bytes gives 1024*100/4096 = 25 percent.
	    	                					mProgressBar.setProgress((int) ((long) mPosition * 100 / fileLength));
	    	                				}
	    	                			}
	    	                		}
	    	                		output.flush();
	    	                		output.close();
	    	                		input.close();
	    	                		Decompress d = new Decompress(downloadPathTemp + fileName, downloadPath);
	    	                		d.unzip();
	    	                	}
	            			}
	                	} catch (MalformedURLException e) {
	                		e.printStackTrace();
	                	} catch(Exception e) {
	                		e.printStackTrace();
	                	}
	                }
	        }
	    };
	    
	    /**
	     * Check if the file already exists.
	     * @param context the context used to resolve the download directory
	     */
	    private boolean FileExists(String path,String DLPATH, Context context){
			File file = new File(dl_path(path, DLPATH, context));
			return file.exists();
		}
	    
	    /**
	     * Builds the path of the URL's file name inside the final download directory; getDir
	     * creates that directory if it is missing.
	     */
	    private String dl_path(String path,String DLPATH, Context context){
	    	ContextWrapper cw = new ContextWrapper(context);
	    	return cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath() + "/" + extract_filename_from_url(path);
	    }
	     
	    /**
	     * Returns the text after the last slash, so "a/b/c.zip" gives "c.zip"; with no slash
	     * lastIndexOf gives -1 and the whole string comes back.
	     */
	    public String extract_filename_from_url(String path){
			Log.d("original url is: ",path);
			int index_last_slash = path.lastIndexOf('/');
			return path.substring(index_last_slash + 1, path.length());
	    }

	    // this is called when the fragment is first created
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // retain this fragment
	        setRetainInstance(true);
	        // Because of setRetainInstance, onCreate does not run again on recreation, so the
	        // thread is started once; it blocks until onActivityCreated.
	        mThread.start();
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
            mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
	        synchronized (mThread) {
	            mReady = true;
	            mThread.notify();
	        }
	    }

	    @Override
	    public void onDestroy() {
	        synchronized (mThread) {
	            // Once notified, the waiting thread loops back and returns at its mQuiting check.
	            mReady = false;
	            mQuiting = true;
	            mThread.notify();
	        }
	        super.onDestroy();
	    }

	    /**
	     * Resets progress and wakes the thread; after a finished pass this makes the loop
	     * condition true again, so the file is downloaded anew.
	     */
	    public void restart() {
	        synchronized (mThread) {
	            mPosition = 0;
	            mThread.notify();
	        }

	    }
		
	    @Override
	    public void onDetach() {
	        synchronized (mThread) {
	            // With the bar dropped, the download loop stops updating it; clearing mReady makes
	            // the thread wait again at the start of its next pass.
	            mProgressBar = null;
	            mReady = false;
	            mThread.notify();
	        }
	        super.onDetach();
	    }
}
