// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// parses an RSS 2.0 document with a namespace-aware XmlPullParser: each channel <item>'s
// guid, title, description, pubDate, <enclosure> and Media RSS <media:thumbnail>.
package org.mcsoxford.rss;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RSSParser {
	private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

	/**
	 * This stub ignores the config, whereas android-rss's parser keeps it and uses its settings
	 * while parsing.
	 */
	public RSSParser(RSSConfig config) {
	}

	public RSSFeed parse(InputStream feed) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(feed, null);
			return parse(xpp);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			feed.close();
		}
	}

	private RSSFeed parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		RSSFeed rss = new RSSFeed();
		RSSItem item = null;
		int itemDepth = 0;
		for (int type = xpp.next(); type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
			if (type == XmlPullParser.END_TAG && item != null && xpp.getDepth() == itemDepth) {
				rss.items.add(item);
				item = null;
			}
			if (type != XmlPullParser.START_TAG)
				continue;
			String ns = xpp.getNamespace(), name = xpp.getName();
			if (item == null) {
				if (ns.length() == 0 && name.equals("item")) {
					item = new RSSItem();
					itemDepth = xpp.getDepth();
				}
			} else if (ns.equals(MEDIA_NS)) {
				if (name.equals("thumbnail"))
					item.thumbnails.add(new MediaThumbnail(Uri.parse(xpp.getAttributeValue(null, "url"))));
			} else if (ns.length() == 0 && xpp.getDepth() == itemDepth + 1) {
				if (name.equals("guid"))
					item.guid = xpp.nextText().trim();
				else if (name.equals("title"))
					item.title = xpp.nextText();
				else if (name.equals("description"))
					item.description = xpp.nextText();
				else if (name.equals("pubDate"))
					item.pubDate = RSSItem.shortDate(xpp.nextText());
				else if (name.equals("enclosure")) {
					String length = xpp.getAttributeValue(null, "length");
					item.enclosure = new MediaEnclosure(xpp.getAttributeValue(null, "type"),
							length == null ? 0 : Long.parseLong(length.trim()));
				}
			}
		}
		return rss;
	}
}
