// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// an item's <enclosure url type length>; the app reads the type and the length.
package org.mcsoxford.rss;

public class MediaEnclosure {
	private final String type;
	private final long length;

	MediaEnclosure(String type, long length) {
		this.type = type;
		this.length = length;
	}

	public String getFiletype() {
		return type;
	}

	public long getFilesize() {
		return length;
	}
}
