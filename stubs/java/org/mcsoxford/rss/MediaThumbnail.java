// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// a <media:thumbnail url="..."/> of an item (Media RSS).
package org.mcsoxford.rss;

import android.net.Uri;

public class MediaThumbnail {
	private final Uri url;

	MediaThumbnail(Uri url) {
		this.url = url;
	}

	public Uri getUrl() {
		return url;
	}
}
