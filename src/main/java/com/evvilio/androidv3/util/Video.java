/*
 * Plays the Podcast passed in the "podcast" extra. A downloaded episode plays from its local path;
 * otherwise, writable external storage hands the episode to the DLVideo activity, and without such
 * storage it streams from its URL. Wi-Fi streams at once, roaming or mobile data first ask for
 * confirmation, and no connection only offers cancel. Cancelling saves "frag"="video" in shared
 * preferences and returns to MainUI.
 */
package com.evvilio.androidv3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.evvilio.Podcast;
import com.evvilio.androidv3.R;

public class Video extends Activity {

	private Podcast p;
	static final int WIFI = 1, THREEG=2, ROAMING = 3, NOCONNECTION = 4;
	
	/**
	 * Wi-Fi is tested first. Roaming is tested before connected, so a roaming mobile network gives
	 * ROAMING whether or not it is connected. A device with no mobile network info gives
	 * NOCONNECTION.
	 */
	private static int dataConnection(Context ctx) {
		  ConnectivityManager connec =  
		                   (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		     NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		     // ARE WE CONNECTED TO THE NET
		     if (wifi.isConnected()) {
		      return WIFI;
		     } else  if (mobile == null) { // a device without a mobile radio
		      return NOCONNECTION;
		     } else  if (mobile.isRoaming()) {
		      return ROAMING;
		     } else  if (mobile.isConnected()) {
		      return THREEG;
		     } else
		      return NOCONNECTION;
	}
	
	private String localize(int resource)
	{
		return getBaseContext().getString(resource);
	}
	
	
	private boolean enough_space()
	{
		return true;
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED: read-only or any other state leaves writeable false,
	 * and enough_space always returns true.
	 */
	private boolean canDownload()
	{
		String state = Environment.getExternalStorageState();
		Boolean mExternalStorageAvailable,mExternalStorageWriteable;
		boolean result = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media

		    mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWriteable = false;
		} else {
		    // Any other state: external storage cannot be used for downloads
		    mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		
		if(mExternalStorageAvailable && mExternalStorageWriteable)
			if(mExternalStorageAvailable && enough_space())
				result = true;
		
		//ORDER IS IMPORTANT! IF THE CHECK ABOVE IS NOT MET, WE WON'T HAVE TO COMPARE SPACE.
		
		return result;
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The intent must carry extras with a "podcast" Parcelable; without any extras, getExtras
		// returns null and this line throws.
		p = getIntent().getExtras().getParcelable("podcast");
		
		// Downloading is preferred over streaming whenever external storage is writable, so
		// streaming is reached only when it is not.
		if(! p.downloaded())  {
			if(canDownload()) {
					downloadVideo();
			} else {
				videoStream();
			}
		} else {
			outputDownloadedVideo();
		}
		
	}
	
	
	public void downloadVideo()
	{
			Intent intent = new Intent("com.evvilio.androidv3.util.DLVideo");
			intent.putExtra("podcast", p);
			intent.putExtra("dtype","video");	//so that DLVideo knows we are getting a video.
			startActivity(intent);
			// Finishing hands playback over to DLVideo, so Back does not return to this empty
			// activity.
			finish();
		
	}
	public void outputDownloadedVideo()
	{
		setContentView(R.layout.videoview);	
		VideoView mVideoView = (VideoView) findViewById(R.id.surface_view);
		MediaController controller = new MediaController(this);
		mVideoView.setVideoPath(p.video_path());
		mVideoView.setMediaController(controller);
		mVideoView.start();
	}
	public void connectionAlert(String title, String description)
	{
		// OK streams despite the warning; Cancel returns to MainUI through cancelStream.
		new AlertDialog.Builder(this)
		.setTitle(title)	
		.setMessage(description)
		.setPositiveButton(localize(R.string.ok), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
				outputVideoStream();
			}
		})
		.setNegativeButton(localize(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Video.this.cancelStream();
			}
		}).show();
	}
	
	public void videoStream()
	{
		// connect to url and output.
		final int connection = dataConnection(this);
		
		// Only Wi-Fi streams without asking. The no-connection dialog has no positive button, so
		// cancel is the only way on.
		if(connection == WIFI)
		{
			outputVideoStream();
		} else if(connection == ROAMING)
		{
			connectionAlert(localize(R.string.roaming), localize(R.string.roaming_streaming_warning));
		} else if(connection == THREEG)
		{
			connectionAlert(localize(R.string.threeg), localize(R.string.threeg_streaming_warning));
		} else if (connection == NOCONNECTION)
		{
			new AlertDialog.Builder(this)
			.setTitle(localize(R.string.nodataconnection))	
			.setMessage(localize(R.string.nodataconnection_nostreaming))
			.setNegativeButton(localize(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Video.this.cancelStream();
				}
			})
			.show();
		}		
	}
	
	public void cancelStream()
	{
		Intent intent = new Intent("com.evvilio.androidv3.ui.MainUI");
		// commit writes synchronously, so the value is stored before MainUI is started.
		putSaveString("frag","video");
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	public void outputVideoStream()
	{
		setContentView(R.layout.videoview);	
		// The toast tells the user why the episode streams, since this method is reached only when
		// external storage could not be used for a download.
		Toast.makeText(this, localize(R.string.nospace_or_nosdcard), Toast.LENGTH_LONG).show();
		VideoView mVideoView = (VideoView) findViewById(R.id.surface_view);
		MediaController controller = new MediaController(this);    	
		// Streams directly from the Podcast's URL; nothing is saved to storage.
		mVideoView.setVideoURI(Uri.parse(p.url));
		mVideoView.setMediaController(controller);
		mVideoView.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.videos, menu);
		return true;
	}

	public void stopPlay(View v) {
		finish();
	}
	
	private void putSaveString(String key, String value)
	{
		SharedPreferences.Editor editor = getSharedPreferences("com.evvilio.prefs", MODE_PRIVATE).edit();
		editor.putString(key,value);
		editor.commit();
	}
	
	
	/**
	 * Repeats cancelStream: saves "frag", starts MainUI with a slide transition and finishes.
	 */
	public void goback() {
		Intent intent = new Intent("com.evvilio.androidv3.ui.MainUI");
		putSaveString("frag","video");
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
}
