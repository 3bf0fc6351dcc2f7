/*
 * Downloads a podcast's video in the background behind a progress dialog, then either opens the
 * Video activity for it or shows a failure toast. onCreate reads the podcast extra and starts
 * DownloadVideoAsync. Its worker thread streams the bytes to the podcast's video path, and its
 * UI-thread callbacks drive the dialog and choose the next screen.
 */
package com.evvilio.androidv3.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evvilio.Podcast;
import com.evvilio.androidv3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

// Downloads a podcast's video to Podcast.video_path(), then plays it in Video.
public class DLVideo extends Activity {

	private ProgressDialog mProgressDialog;
	private Podcast p;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		p = getIntent().getExtras().getParcelable("podcast");

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.downloadingGeneric));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog cannot be dismissed while the file is being written.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new DownloadVideoAsync().execute(p.url);
	}

	class DownloadVideoAsync extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... aurl) {
			File file = new File(p.video_path());
			try {
				URLConnection dlconnection = new URL(aurl[0]).openConnection();
				int fileLength = dlconnection.getContentLength();
				InputStream input = new BufferedInputStream(dlconnection.getInputStream());
				OutputStream output = new FileOutputStream(file);

				byte data[] = new byte[2048];
				// total is a long so total * 100 cannot overflow an int for files above about 21
				// MB; for example, 5,000,000 of 10,000,000 bytes gives 50.
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (fileLength > 0) // -1: the server sent no length
						publishProgress((int) ((total * 100) / fileLength));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				return true;
			} catch (IOException e) {
				Log.e("DLVideo", "" + e.getMessage());
				// Deleting the partial file means a failed download leaves nothing at the video
				// path.
				file.delete();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean done) {
			mProgressDialog.dismiss();
			if (done) {
				Intent intent = new Intent(DLVideo.this, Video.class);
				intent.putExtra("podcast", p);
				startActivity(intent);
			} else {
				Toast.makeText(DLVideo.this, R.string.downloadfailed, Toast.LENGTH_LONG).show();
			}
			// The activity finishes on both outcomes, so going back from Video does not return to
			// this screen.
			finish();
		}
	}
}
