// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// one <item>. getPubDate() gives "dd Mon yyyy HH:mm" (e.g. "02 Oct 2013 13:00" for
// "Wed, 02 Oct 2013 13:00:00 +0900"), the form the app's datetolong() splits.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSItem {
	String guid, title, description, pubDate;
	final List<MediaThumbnail> thumbnails = new ArrayList<MediaThumbnail>();
	MediaEnclosure enclosure;

	public String getGUID() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public List<MediaThumbnail> getThumbnails() {
		return thumbnails;
	}

	public MediaEnclosure getMediaEnclosure() {
		return enclosure;
	}

	@Override
	public String toString() {
		return title;
	}

	// "Wed, 02 Oct 2013 13:00:00 +0900" -> "02 Oct 2013 13:00"
	static String shortDate(String rfc822) {
		String s = rfc822.trim();
		s = s.substring(s.indexOf(',') + 1).trim();
		String[] p = s.split("\\s+");
		return p[0] + " " + p[1] + " " + p[2] + " " + (p[3].length() > 5 ? p[3].substring(0, 5) : p[3]);
	}
}
