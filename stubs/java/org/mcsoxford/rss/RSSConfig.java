// Stand-in for android-rss (org.mcsoxford.rss), which no reachable registry serves:
// the parser's settings object; the app only passes a default one.
package org.mcsoxford.rss;

public class RSSConfig {
}
