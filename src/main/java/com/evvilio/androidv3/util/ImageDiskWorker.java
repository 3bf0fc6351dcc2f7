/*
 * Downloads images and zip archives into app-private folders chosen by name, and reads images back
 * from them. thumbProc does the same fetch, decode and save as thumbProc2, but on a new thread.
 * Both decode the HTTP stream into an RGB_565 bitmap downsampled by the given factor, then pass it
 * to saveImageToSD, which re-encodes it as PNG under the last segment of the URL. getThumbnail and
 * getImageFromDisk rebuild that same path from the link, so a saved image is found again by its
 * URL. downloadZip writes an archive into a "<dir>_temp" folder, extracts it into the named
 * folder, and reports progress through a Handler.
 */
package com.evvilio.androidv3.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDiskWorker {

	public ImageDiskWorker() {

	}

	/**
	 * Returns at once. Errors are only printed on the worker thread, so the caller gets no sign of
	 * success or failure.
	 */
	public void thumbProc(final String thumbnail, final Context context,
			final String dir, final int ssize) {

		Thread myThread = null;
		Runnable myRunnable = new Runnable() {
			public void run() {
				try {
					Log.d("bitmap directory is", dir);
					if (URLUtil.isValidUrl(thumbnail)) {
						Log.d("URL Good ", thumbnail);
						URL url_query = new URL(thumbnail);
						OkHttpClient client = new OkHttpClient();
						HttpURLConnection connection = client.open(url_query);
						connection.setRequestProperty("Connection", "Keep-Alive");
						connection.setRequestProperty("Accept-Ranges:bytes", "Range: 555-");

						InputStream in = null;
						try {
							in = connection.getInputStream();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (in != null) {
							Options options = new Options();
							options.inScaled = false;
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							// A factor of 4 decodes a 2000x1000 image at 500x250.
							options.inSampleSize = ssize;

								Bitmap myBitmap = BitmapFactory.decodeStream(in,
										null, options);

								// need to extract the filename from the url
								String[] filename = thumbnail.split("/");
								// The last segment after splitting on "/"; a query string stays
								// part of the file name.
								String file = filename[filename.length - 1];

								if (myBitmap != null) // null when the data is no image
									saveImageToSD(myBitmap, file, context, dir);

						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		myThread = new Thread(myRunnable);
		myThread.start();

	}

	/**
	 * Compresses into memory first, then writes the bytes. PNG is lossless, so the quality value
	 * of 75 has no effect. The bitmap is recycled here, so the caller must not use it afterwards.
	 */
	public void saveImageToSD(Bitmap bitmap, String filename, Context context,
			String dir) {

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream(
				50 * 1024);
		bitmap.compress(Bitmap.CompressFormat.PNG, 75,
				bytes);
		bitmap.recycle();

		// need to specify proper directory
		ContextWrapper cw = new ContextWrapper(context);
		// getDir creates the folder when it does not exist.
		File directory = cw.getDir(dir, Context.MODE_PRIVATE);

		if (!directory.exists()) {
			directory.mkdirs();
		}

		File mypath = new File(directory, filename);

		try {
			// createNewFile does nothing when the file already exists; the FileOutputStream below
			// truncates it in either case.
			mypath.createNewFile();
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}
		try {
			fos.write(bytes.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the same network and disk work as thumbProc but blocks, so the caller decides which
	 * thread it runs on.
	 */
	public void thumbProc2(final String thumbnail, final Context context,
			final String dir, final int ssize) {

		try {
			Log.d("bitmap directory is", dir);
			if (URLUtil.isValidUrl(thumbnail)) {
				Log.d("URL Good ", thumbnail);
				URL url_query = new URL(thumbnail);
				OkHttpClient client = new OkHttpClient();
				HttpURLConnection connection = client.open(url_query);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Accept-Ranges:bytes", "Range: 555-");

				InputStream in = null;
				try {
					in = connection.getInputStream();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (in != null) {
					Options options = new Options();
					options.inScaled = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = ssize;

						Bitmap myBitmap = BitmapFactory.decodeStream(in, null,
								options);

						// need to extract the filename from the url
						String[] filename = thumbnail.split("/");
						String file = filename[filename.length - 1];

						if (myBitmap != null) // null when the data is no image
							saveImageToSD(myBitmap, file, context, dir);

				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * reqWidth and reqHeight are not used, and the file is decoded at full size. Returns null when
	 * the file is missing or cannot be decoded.
	 */
	public Bitmap getThumbnail(String filename, int reqWidth, int reqHeight,
			Context context, String dir) {

		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir(dir, Context.MODE_PRIVATE);
		if (directory.exists()) {
			Log.e("Dir exists", directory.listFiles().toString());
		}

		String dlpath = directory.getAbsolutePath();
		// For a link ending in '/' this gives an empty name, while the split in getImageFromDisk
		// gives the segment before the slash.
		String fn = extract_filename_from_url(filename);
		dlpath = dlpath + "/" + fn;
		Log.e("Read img pth", dlpath);

		return BitmapFactory.decodeFile(dlpath, null);

	}

	/**
	 * Only builds the path string; it does not check that the file exists.
	 */
	public String getImageFromDisk(String link, Context context, String dir) {

		ContextWrapper cw = new ContextWrapper(context);
		File directory = cw.getDir(dir, Context.MODE_PRIVATE);

		// need to extract the filename from the url
		String[] filename = link.split("/");
		String file = filename[filename.length - 1];

		String Ipath = directory.getAbsolutePath() + "/" + file;

		Log.e("Ipath: ", Ipath);

		return Ipath;

	}

	private boolean FileExists(String s, String DLPATH, Context context) {
		File chkfile = new File(dl_path(s, DLPATH, context));
		return chkfile.exists();
	}

	private String dl_path(String s, String DLPATH, Context context) {
		ContextWrapper cw = new ContextWrapper(context);
		String dlpath = cw.getDir(DLPATH, Context.MODE_PRIVATE)
				.getAbsolutePath();
		String filename = extract_filename_from_url(s);
		return dlpath + "/" + filename;
	}

	/**
	 * Blocking. The caller supplies a Handler, typically bound to the UI thread, along with the
	 * dialog it updates. Any Exception is caught inside, so the declared throws clause does not
	 * reach the caller.
	 */
	public void downloadZip(String durl, final String DLPATH,
			final Context context, final Handler handler,
			final TransparentProgressDialog pd) throws Exception {

		int count;

		try {
			Log.d("status", "attempting download for " + durl);
			final ContextWrapper cw = new ContextWrapper(context);
			if (URLUtil.isValidUrl(durl)) {
				Log.d("URL Good ", durl);
				URL url = new URL(durl);
				OkHttpClient client = new OkHttpClient();
				HttpURLConnection connection = client.open(url);
				// The 30-second timeouts apply only to this connection; url.openStream below opens
				// a second one with default settings.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Accept-Ranges:bytes", "Range: 555-");

				connection.setRequestMethod("GET");
				connection.connect();

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				final int fileLength = connection.getContentLength();

				Log.d("ANDRO_ASYNC", "Length of file: " + fileLength);
				// A server that reports no length gives -1, and in that case nothing is
				// downloaded.
				if (fileLength > -1) {

					InputStream input = new BufferedInputStream(url.openStream());

					String downloadPath = cw.getDir(DLPATH, Context.MODE_PRIVATE)
							.getAbsolutePath() + "/";

					// Example: DLPATH "slides" keeps the archive under "slides_temp" and extracts
					// it into "slides".
					final String DLPATH_TEMP = DLPATH + "_" + "temp";

					String downloadPathTemp = cw.getDir(DLPATH_TEMP, Context.MODE_PRIVATE)
							.getAbsolutePath() + "/";

					File DLDIR = new File(downloadPathTemp);
					DLDIR.mkdirs();

					// check if old file already exists here
					// must have so we don't end up with unneccessary space taken
					// up
					if (FileExists(durl, DLPATH, context)) {
						File oldfile = new File(dl_path(durl, DLPATH, context));
						oldfile.delete();
					}

					// the filename must not be empty
					String FNAME = extract_filename_from_url(durl);
					if (FNAME.length() == 0)
						throw new Exception(
								"There is no file with this name.");

					OutputStream output = new FileOutputStream(downloadPathTemp + FNAME);

					byte data[] = new byte[2048];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);

						total += count;

						// publishing the progress....
						final long totalV = total;
						// One Runnable is posted per 2048-byte chunk, and each one calls show. The
						// dialog is dismissed when the running total equals the reported length;
						// for a length of 4096, that happens after the second chunk.
						handler.post(new Runnable() {
							public void run() {
								pd.show();
								if (totalV == fileLength) {
									pd.dismiss();
								}
							}
						});

					}
					output.flush();
					output.close();
					input.close();

					// the archive stays in the temporary directory and is
					// extracted into the download directory
					Decompress decomp = new Decompress(downloadPathTemp + FNAME, downloadPath);

					decomp.unzip();

				}

			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Expects outWidth and outHeight to be filled already. Example: a 4000x3000 image with
	 * 1000x1000 requested has halves of 2000x1500. At a factor of 1, both halves exceed 1000, so
	 * the factor becomes 2. At 2, 1000 is not above 1000, so the result is 2.
	 */
	public static int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	// need to extract the filename from the url
	public String extract_filename_from_url(String s) {
		Log.d("original url is: ", s);
		// lastIndexOf gives -1 without a '/', so the whole string is returned; a trailing '/'
		// gives "".
		String filename = s.substring(s.lastIndexOf('/') + 1, s.length());
		return filename;
	}

}
