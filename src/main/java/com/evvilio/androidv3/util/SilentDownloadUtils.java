/*
 * Headless retained fragment that, when created, starts background downloads for the category it
 * was built with. For 1000 it fetches a PNG thumbnail for each stored podcast; for 500 it fetches
 * each product's zip link. Each missing file gets its own DownloadFileAsync run, which streams the
 * file into an app-private directory named by the caller. Zips are first written to a sibling
 * "_temp" directory and then unpacked into the target directory. The ContextWrapper built in
 * onCreate is shared by every download task to resolve those directories.
 */
package com.evvilio.androidv3.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.actionbarsherlock.app.SherlockFragment;
import com.evvilio.Podcast;
import com.evvilio.PodcastDBAdapter;
import com.evvilio.androidv3.provider.EvvilioContract;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SilentDownloadUtils extends SherlockFragment {
/** 
 * This class is responsible for silently downloading images
 * in background.
* **/
	
	static final int WIFI = 1, THREEG=2, ROAMING = 3, NOCONNECTION = 4;
	ContextWrapper cw;
	Drawable prog;
	
	/**
	 * The category travels in the fragment arguments rather than in a field, so it is still there
	 * when the system recreates the fragment from its arguments; a null category throws a
	 * NullPointerException when unboxed for putInt.
	 */
	public static SilentDownloadUtils newInstance(Integer category) {
		   SilentDownloadUtils f = new SilentDownloadUtils();
		    
		    // Supply category input as an argument.
		    Bundle args = new Bundle();
		    args.putInt("category", category);
		    f.setArguments(args);
		    return f;
	}
	
	public int getCategory() {
	       	return getArguments().getInt("category");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		
		// cw must be set before startDownload, since every download task resolves its directories
		// through it. Retaining the instance keeps the fragment, and so this onCreate, from being
		// rerun on configuration changes, so the downloads start once per instance.
		cw = new ContextWrapper(getActivity());
		setRetainInstance(true);
		startDownload(getCategory());
			
	}
	
	/**
	 * Only 1000 and 500 start anything; any other category does nothing. The existence checks run
	 * here, before any task is queued, so a file already on disk is never downloaded again.
	 */
	private void startDownload(int category)
	{
		
		switch(category) {
		case 1000:
			final ArrayList<Podcast> vlist = new ArrayList<Podcast>();
			PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
			db.open();
			ArrayList<Podcast> allvideos = db.getPodcasts();
			db.close();	
			for (int i = 0; i < allvideos.size(); i++) {
				Podcast p = allvideos.get(i);
				// output images
				String[] bits = p.url.split("/");
				// Splits the last URL segment at its final dot only: .../episode12.mp4 gives
				// tokens[0] = episode12, so the thumbnail URL ends in /podcast/episode12.png.
				// DownloadFileAsync saves it as episode12.png, which is the same name the
				// existence check below looks for.
				String[] tokens = bits[bits.length - 1].split("\\.(?=[^\\.]+$)");
				String img_path = "http://podcasts.example/podcast/"+tokens[0]+".png";
				String thumbN = tokens[0] + ".png";
				
				File directory;
				// All thumbnails share the one imageVDir directory, and the task is given the same
				// name, so it writes where this check looks.
				directory = cw.getDir("imageVDir", Context.MODE_PRIVATE);
					if(!new File(directory+File.separator+ thumbN).exists())
					{	
						new DownloadFileAsync().execute(img_path,"imageVDir");
					}
			}
			break;
		case 500:
			String img_guid;
			String img_path;
			final Cursor c1;
		
			// Products are read oldest first by insertion_timestamp, so their downloads are queued
			// in that order.
			c1 = getActivity().getContentResolver().query(EvvilioContract.Product.CONTENT_URI, 
					QueryInterfaces.ProductInterface.PROJECTION, null, null, 
					"insertion_timestamp ASC");
			while(c1.moveToNext())
			{ 
				
				img_guid = c1.getString(c1.getColumnIndex("product_guid"));
				img_path = c1.getString(c1.getColumnIndex("ziplink"));
				
				File directory;
				// Each product gets its own directory, and the presence of thumbnail0.png in it is
				// taken to mean the product was already fetched; the zip file itself is not looked
				// for.
				directory = cw.getDir("products_"+img_guid, Context.MODE_PRIVATE);
					if(!new File(directory+File.separator+ "thumbnail0.png").exists())
					{	
						new DownloadFileAsync().execute(img_path,"products_"+img_guid);
					}
			}
			
		default:
		}	
	}

	/**
	 * Takes two String params, the URL and a directory name, and downloads synchronously in
	 * doInBackground. It returns null in every case, and the progress strings it publishes are not
	 * displayed.
	 */
	class DownloadFileAsync extends AsyncTask<Object, String, String> {
		
		private String extract_filename_from_url(String url)
		{
			return url.substring(url.lastIndexOf('/')+1, url.length());
		}
		private String dl_path(String url, String DLPATH)
		{
			return cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath() + "/" + extract_filename_from_url(url);
		}
		
		private boolean FileExists(String url, String DLPATH)
		{
			File f = new File(dl_path(url, DLPATH));
			if (f.exists()) {
					return true;
			} 
			return false;
		}
	
		@Override
		protected void onPreExecute() {
			super .onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String durl = (String) params[0];
			String DLPATH = (String) params[1];
			try {
				new URL(durl);
				// The new URL(durl) call above sends a malformed URL to the IOException handler.
				// Strings that URLUtil.isValidUrl rejects are then skipped without any log entry.
				if(URLUtil.isValidUrl(durl))
				{	
					Log.d("URL Good ", durl);
				
					URL url = new URL(durl);
					URLConnection dlconnection = url.openConnection();
					dlconnection.connect();
					Log.d("url is ", durl);
					// this will be useful so that you can show a tipical 0-100%
					// progress bar
					int fileLength = dlconnection.getContentLength();

					// getContentLength returns -1 when the server sends no length. Only a known
					// length is downloaded, since the percentage below divides by it; the unknown
					// case falls through to the "bad url" log.
					if(fileLength > -1)
					{
						Log.d("ANDRO_ASYNC for products", "Length of file: " + fileLength);
						// download the file
						InputStream input = new BufferedInputStream(url.openStream());
						
						String downloadPath = cw.getDir(DLPATH, Context.MODE_PRIVATE).getAbsolutePath()  + "/";
						
						String downloadPathTemp = cw.getDir(DLPATH + "_" + "temp", Context.MODE_PRIVATE).getAbsolutePath() + "/";
						Log.d("dpathtemp", downloadPathTemp);
						
						String fileName = extract_filename_from_url(durl);
						
						Log.d("filename is: ", fileName);
						// A URL ending in '/' has an empty last segment. Throwing here sends it to
						// the generic handler, which only logs.
						if (fileName.length() == 0) {
							
							throw new Exception(
									"There is no file with this name.");
						}
						
						// getExt takes the text after the final dot, so b.tar.zip gives zip.
						if (getExt(fileName).equals("zip")) {
							// A ZIP is saved to a temp directory first and then unpacked into the download path.
							new File(downloadPathTemp).mkdirs();
							// Any file of the same name in the final directory is removed before
							// the zip is written to the temp directory.
							if(FileExists(durl, DLPATH)) { new File(dl_path(durl, DLPATH)).delete(); }
							OutputStream output = new FileOutputStream(downloadPathTemp + fileName);
					
							byte data[] = new byte[2048];
							long total = 0;
							int count;
							// save the file locally
							while ((count = input.read(data)) != -1) {
								total += count;
								// Publishes the percentage of bytes read so far: 1024 of 4096
								// bytes gives 25. total is a long, so total * 100 does not
								// overflow int for large files.
								publishProgress(""	+ (int) ((total * 100) / fileLength));
								output.write(data, 0, count);
							}
							output.flush();
							output.close();
							input.close();

							//unzipping here.
							new Decompress(downloadPathTemp + fileName, downloadPath).unzip();

						}
						else if (!getExt(fileName).equals("zip")) {
							// Creates the target directory before FileOutputStream opens a file in
							// it.
							new File(downloadPath).mkdirs();	
							if(FileExists(durl, DLPATH)) { new File(dl_path(durl, DLPATH)).delete(); }
							
							OutputStream output = new FileOutputStream(downloadPath + fileName);
							
							byte data[] = new byte[2048];
							long total = 0;
							int count;	
							// save the file locally
							while ((count = input.read(data)) != -1) {
								total += count;
								publishProgress(""	+ (int) ((total * 100) / fileLength));
								output.write(data, 0, count);
							}
							output.flush();
							output.close();
							input.close();
						}
					}else {
						Log.d("bad url:", durl);
					}
				}
			}
			catch (IOException e) { Log.e("Error", "io error"); new File(dl_path(durl, DLPATH)).delete(); } 
			catch (Exception e) { Log.e("Error", "error"); }
			// Both failure handlers end here. The IOException handler deletes the file of this
			// name in the final directory, so a partly written file there is not later taken as
			// complete by the existence checks.
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String unused) {
			
		}
	}
	/**
	 * Returning null gives the fragment no UI; it is used only for its lifecycle and its
	 * background work.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	private String getBaseName(String filename)
	{
		return filename.split("\\.(?=[^\\.]+$)")[0];
	}
	/**
	 * Splits at the final dot only and returns the second part. A name without a dot yields a
	 * one-element array, so index 1 throws ArrayIndexOutOfBoundsException, which the generic
	 * handler in doInBackground catches.
	 */
	private String getExt(String filename)
	{
		return filename.split("\\.(?=[^\\.]+$)")[1];
	}
	
	private String localize(int resource)
	{
		return getActivity().getString(resource);
	}
}
