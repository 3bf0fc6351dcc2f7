// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// a parsed feed, the items of its channel in document order.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {
	final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
