package com.evvilio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evvilio.androidv3.util.ImageDiskWorker;

/** Shows article thumbnails: read from disk, or downloaded there first by ImageDiskWorker. */
public class ImageManager {
	private static final String DIR = "articles";

	private final Context context;
	private final ImageDiskWorker worker = new ImageDiskWorker();

	public ImageManager(Context context) {
		this.context = context;
	}

	// the view is tagged with url; it gets the bitmap only if it still shows that url
	public void displayImage(final String url, final Activity activity, final ImageView imageView) {
		imageView.setImageDrawable(null);
		if (url == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				Bitmap b = worker.getThumbnail(url, 0, 0, context, DIR);
				if (b == null) {
					worker.thumbProc2(url, context, DIR, 1);
					b = worker.getThumbnail(url, 0, 0, context, DIR);
				}
				final Bitmap bitmap = b;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
