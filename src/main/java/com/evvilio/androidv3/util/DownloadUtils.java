/*
 * An Activity that checks the network on creation and asks the user before downloading over mobile
 * data or while roaming. It then downloads the zip named by the intent's "downurl" extra into a
 * private folder named by "dtype", extracts it there and finishes. onCreate chooses the path from
 * dataConnection: WIFI downloads at once, THREEG and ROAMING go through connectionAlert, and
 * NOCONNECTION offers only a cancel button. The download runs in DownloadFileAsync, which drives
 * the dialog built in onCreateDialog. onPostExecute shows a failure toast, switches to landscape
 * and finishes.
 */
package com.evvilio.androidv3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evvilio.androidv3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtils extends Activity {

	// Progress dialog type (0 - for Horizontal progress bar)
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Created in onCreateDialog when the task calls showDialog, and null before that point.
	 */
	private TransparentProgressDialog mProgressDialog;
	/**
	 * Used to resolve private folders through getDir.
	 */
	ContextWrapper cw;

	Drawable prog;
	/**
	 * Folder name taken from the "dtype" extra; it is set in startDownload and read by the inner
	 * task.
	 */
	String DLPATH;
	String fragWhat;
	static final int WIFI = 1, THREEG = 2, ROAMING = 3, NOCONNECTION = 4;

	/**
	 * Precedence: a connected Wi-Fi wins. Next, roaming is reported even when mobile is not
	 * connected; then a disconnected mobile network gives NOCONNECTION, and otherwise THREEG.
	 * Example: Wi-Fi off and mobile roaming but disconnected gives ROAMING.
	 */
	private static int dataConnection(Context ctx) {
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile == null) // a device without a mobile radio
			return (wifi.isConnected()) ? WIFI : NOCONNECTION;

		return (wifi.isConnected()) ? WIFI : (mobile.isRoaming()) ? ROAMING
				: (!mobile.isConnected()) ? NOCONNECTION : THREEG;

	}

	public void connectionAlert(String title, String description) {

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(description)
				.setPositiveButton(localize(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								startDownload();

							}
						})
				.setNegativeButton(localize(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								cancelStream();
							}
						}).show();

	}

	public void cancelStream() {
		// the progress dialog only exists once a download has started
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		this.finish();
	}

	private void startDownload() {

		// getExtras returns null when the intent carries no extras, so both "dtype" and "downurl"
		// have to be passed.
		Bundle extras = getIntent().getExtras();
		DLPATH = extras.getString("dtype");
		String url = extras.getString("downurl");

		// DLPATH is assigned first because the task's LOGTAG field initializer reads it during
		// construction.
		new DownloadFileAsync().execute(url);

	}

	private String localize(int resource) {
		return getBaseContext().getString(resource);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is held in portrait while the download runs; onPostExecute switches it to
		// landscape before finishing.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		prog = getBaseContext().getResources().getDrawable(R.drawable.progbar);

		cw = new ContextWrapper(getBaseContext());
		// The cases cover all four values dataConnection can return.
		switch (dataConnection(this)) {

		case NOCONNECTION:

			new AlertDialog.Builder(this)
                    .setTitle(localize(R.string.nodataconnection))
                    .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cancelStream();
                        }
                    }).show();

			break;
		case THREEG:

			connectionAlert(localize(R.string.threeg),
					localize(R.string.threegwarning));

			break;

		case ROAMING:

			connectionAlert(localize(R.string.roaming),
					localize(R.string.roamingwarning));

			break;

		case WIFI:
			startDownload();
			break;
		}

	}

	@Override
	protected TransparentProgressDialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			mProgressDialog = new TransparentProgressDialog(this);
			mProgressDialog.setMessage(localize(R.string.downloadingGeneric));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setProgressDrawable(prog);

			mProgressDialog.setProgressPercentFormat(null); // comment to
															// enable % display
			mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					localize(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Dismisses only the dialog; the download task keeps running.
							dialog.dismiss();
						}
					});
			mProgressDialog.show();

			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and doInBackground
	 * runs off it. The result is "failed" on error and null on success.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		/**
		 * The text after the last '/' of DLPATH. "media/slides" gives "slides is downloading", and
		 * a name without '/' is used whole.
		 */
		final String LOGTAG = DLPATH.substring(DLPATH.lastIndexOf('/') + 1,
				DLPATH.length())
				+ " is downloading";

		// need to extract the filename from the url
		private String extract_filename_from_url(String s) {
			// lastIndexOf returns -1 when there is no '/', so the whole string is returned; a URL
			// ending in '/' gives "".
			return s.substring(s.lastIndexOf('/') + 1, s.length());
		}

		private String dl_path(String s) {
			String dlpath = cw.getDir(DLPATH, Context.MODE_PRIVATE)
					.getAbsolutePath();
			String filename = extract_filename_from_url(s);
			return dlpath + "/" + filename;
		}

		// check whether the file already exists before downloading
		private boolean FileExists(String s) {
			File chkfile = new File(dl_path(s));
			return chkfile.exists();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;

			try {

				// This connection only reads the Content-Length; url.openStream below fetches the
				// body over a second connection.
				URL url = new URL(aurl[0]);
				URLConnection dlconnection = url.openConnection();
				dlconnection.connect();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = dlconnection.getContentLength();

				Log.d("ANDRO_ASYNC", "Length of file: " + fileLength);

				InputStream input = new BufferedInputStream(url.openStream());

				// getDir creates the folder when it is missing. The trailing "/" lets a file name
				// be appended directly.
				String downloadPath = cw.getDir(DLPATH, Context.MODE_PRIVATE)
						.getAbsolutePath() + "/";
				File DLDIR = new File(downloadPath);
				DLDIR.mkdirs();

				// check if old file already exists here
				// must have so we don't end up with unneccessary space taken up
				if (FileExists(aurl[0])) {
					File oldfile = new File(dl_path(aurl[0]));
					oldfile.delete();
				}

				// the filename must not be empty
				String FNAME = extract_filename_from_url(aurl[0]);
				if (FNAME.length() == 0)
					throw new Exception(
							"There is no file with this name.");

				OutputStream output = new FileOutputStream(downloadPath + FNAME);

				byte data[] = new byte[2048];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / fileLength));
					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();

				// The archive is extracted into the same folder it was saved in. Decompress
				// deletes it after a successful extraction, and the delete below covers the
				// remaining cases.
				Decompress decomp = new Decompress(downloadPath + FNAME, downloadPath);

				decomp.unzip();

				File delete = new File(downloadPath + FNAME);
				delete.delete();

			} catch (IOException ioe) {
				Log.e(LOGTAG, "download", ioe);
				// Removes the partial file so that a later run starts clean.
				new File(dl_path(aurl[0])).delete();
				return "failed";
			} catch (Exception e) {
				Log.e(LOGTAG, "download", e);
				return "failed";
			}

			// null tells onPostExecute that the download succeeded.
			return null;

		}

		protected void onProgressUpdate(String... progress) {
			// Each progress string is an integer percentage produced in doInBackground.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			if (result != null)
				Toast.makeText(DownloadUtils.this, R.string.downloadfailed, Toast.LENGTH_LONG).show();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			finish();
		}

	}

}
