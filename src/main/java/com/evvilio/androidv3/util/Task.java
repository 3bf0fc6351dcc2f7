/*
 * AsyncTask that downloads one URL into an app-private directory while a progress dialog shows on
 * the attached MainUI. A zip is unpacked into a subdirectory named after it and then deleted.
 * attach must be called before execute, because onPreExecute shows the dialog through the activity
 * without a null check; detach and attach let a recreated activity take over the dialog updates.
 * The result is null on success and "failed" on any caught error. onPostExecute turns "failed"
 * into a toast and removes the entry "task" from TaskHelper.
 */
package com.evvilio.androidv3.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.ui.MainUI;
import com.evvilio.androidv3.ui.ProgressDialogFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Task extends AsyncTask<Object, Integer, String>{
	/* The activity can be detached and re-attached, e.g. on screen rotation.
	*/
	private MainUI activity;
	/**
	 * Set from the second execute parameter in doInBackground; dl_path and FileExists read it, so
	 * they only work after that point.
	 */
	String DLPATH;	
	String LOGTAG;
	private ProgressDialogFragment progressDialog;
	@Override
	protected void onPreExecute() {
			super .onPreExecute();
			progressDialog = new ProgressDialogFragment.Builder()
			.setMessage("Downloading...")
			.build();
			progressDialog.show(activity.getFragmentManager(), "task_progress");
	}
	
	private String getBaseName(String filename)
	{
		return filename.split("\\.(?=[^\\.]+$)")[0];
	}
	private String getExt(String filename)
	{
		return filename.split("\\.(?=[^\\.]+$)")[1];
	}
	
	private String extract_filename_from_url(String url)
	{
		return url.substring(url.lastIndexOf('/')+1, url.length());
	}
	private String dl_path(String url)
	{
		ContextWrapper cw = new ContextWrapper(EvvilioApp.con);
		return cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath() + "/" + extract_filename_from_url(url);
	}
	
	private boolean FileExists(String url)
	{
		File f = new File(dl_path(url));
		if (f.exists()) {
				return true;
		} 
		return false;
	}
	@Override
	protected String doInBackground(Object... params) {
		String durl = (String) params[0];
		DLPATH = (String) params[1];
	
		
		try {
			URL url;
			url = new URL(durl);
			URLConnection dlconnection = url.openConnection();
			dlconnection.connect();
			ContextWrapper cw = new ContextWrapper(EvvilioApp.con);
			// Builds the tag from the last path segment of DLPATH: podcasts/ep1 gives "ep1 is
			// downloading". The tag stays null if an exception occurs before this line.
			LOGTAG  = DLPATH.substring(DLPATH.lastIndexOf('/')+1, DLPATH.length()) + " is downloading";
			// this will be useful so that you can show a tipical 0-100%
			// progress bar
			int fileLength = dlconnection.getContentLength();

			Log.d("ANDRO_ASYNC", "Length of file: " + fileLength);
			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			
			String downloadPath = cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath()  + "/";
			new File(downloadPath).mkdirs();	
			// Removes an earlier copy of the file so the new download starts from an empty file.
			if(FileExists(durl)) { new File(dl_path(durl)).delete(); }
			String fileName = extract_filename_from_url(durl);
			
			if (fileName.length() == 0) {
				
				throw new Exception(
						"There is no file with this name.");
			}

			
			OutputStream output = new FileOutputStream(downloadPath + fileName);

			byte data[] = new byte[2048];
			long total = 0;
			int count;
			// save the file locally
			while ((count = input.read(data)) != -1) {
				total += count;
				// Publishes the raw byte count, not a percentage, so the dialog receives the
				// number of bytes read so far.
				publishProgress((int) (total));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();

			//unzipping here.
			if(getExt(fileName).equals("zip"))
			{	
				// Unpacks show.zip in <dir>/ into <dir>/show/; the zip is deleted only after
				// Decompress returns.
				new Decompress(downloadPath + fileName, downloadPath + getBaseName(fileName) + File.separator).unzip();
				new File(downloadPath + fileName).delete();
			}
			

		}
		catch (IOException e) { Log.e(LOGTAG, "download", e); new File(dl_path(durl)).delete(); return "failed"; } 
		catch (Exception e) { Log.e(LOGTAG, "download", e); return "failed"; }

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super .onProgressUpdate(progress);
		// activity is null between detach and attach, so any updates in that window are dropped.
		if (activity != null)
			progressDialog.setProgress(activity.getFragmentManager(), progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (activity != null) 
			progressDialog.dismiss(activity.getFragmentManager());
		if (result != null)
			Toast.makeText(EvvilioApp.con, R.string.downloadfailed, Toast.LENGTH_LONG).show();
		
		// Runs on both success and failure, so the helper no longer holds this task once it ends.
		TaskHelper.getInstance().removeTask("task");
	}

	public void attach(Activity a) {
		this.activity = (MainUI) a;
	}

	public void detach() {
		this.activity = null;
	}
	
}
