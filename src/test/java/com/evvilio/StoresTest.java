/*
 * Tests DBAdapter and PodcastDBAdapter against rows seeded from the test content. Before each
 * test, load starts the content server and then runs the app's started services, so every test
 * begins from the same rows; stop shuts the server down afterwards. Each test adds its own item,
 * checks it against each query and flag, and deletes it again.
 */
package com.evvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.androidv3.Host;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The article store (events.db) and the podcast store (Podcasts.db), filled by the app's started services. */
@RunWith(HttpRunner.class)
public class StoresTest {

	private ContentServer server;

	@Before
	public void load() throws Exception {
		// The server must be running before the services run, because the services fetch their
		// feeds from it.
		server = TestContent.serve();
		Host.runStartedServices();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void articleStoreQueriesAndFlags() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals(Arrays.asList("Test feed news"), titles(db.getPartialFeedArticles("news")));
		assertEquals(Arrays.asList("Aloe face wash", "Green tea drink"), titles(db.getPartialTop10Articles()));

		Article own = new Article("Test own news", "<p>Own autumn story</p>", "Own autumn story", "http://feeds.example/news/9",
				"05 Oct 2013 09:00", "news", "http://media.example/rss/news2.png", false, false, 0);
		assertTrue(db.insertArticle(own) > 0);
		// A second insert of the same article returns -1 instead of adding a row.
		assertEquals(-1, db.insertArticle(own));
		Article stored = db.getArticle(own);
		assertEquals(Arrays.asList("Test own news", "<p>Own autumn story</p>", "news", "http://media.example/rss/news2.png"),
				Arrays.asList(stored.title, stored.content, stored.channel, stored.thumbnail));
		assertFalse(stored.read || stored.bookmark);
		assertNull(db.getArticle(new Article(null, null, null, "http://feeds.example/news/404", null, null, null, false, false, 0)));

		// The partial query lists the new article before the feed one, while getFeedArticles
		// returns the two in the reverse order.
		assertEquals(Arrays.asList("Test own news", "Test feed news"), titles(db.getPartialFeedArticles("news")));
		assertEquals(Arrays.asList("Test feed news", "Test own news"), titles(db.getFeedArticles("news")));
		// The search for autumn matches both articles, the feed one through its body text. Green
		// matches only a top-10 item, so the search spans channels.
		assertEquals(Arrays.asList("Test own news", "Test feed news"), titles(db.getPartialSearchArticles("autumn")));
		assertEquals(Arrays.asList("Green tea drink"), titles(db.getPartialSearchArticles("Green")));

		db.setRead(own);
		assertEquals(Arrays.asList("Test feed news"), titles(db.getPartialUnreadFeedArticles("news")));
		// The unread count follows the read flag: 1 after setRead and 2 again after unsetRead.
		assertEquals(1, db.getUnreadFeedArticleCount("news"));
		db.unsetRead(own);
		assertEquals(2, db.getUnreadFeedArticleCount("news"));
		db.setFav(own);
		assertEquals(Arrays.asList("Test own news"), titles(db.getPartialBookmarkedFeedArticles("news")));
		// The partial article's content is the plain-text third constructor value, not the HTML
		// body. getRestOfArticle then fills in the bookmark flag.
		Article partial = db.getPartialGUIDArticle(own.guid);
		assertEquals("Own autumn story", partial.content);
		assertTrue(db.getRestOfArticle(partial).bookmark);
		db.unsetFav(own);
		assertTrue(db.getPartialBookmarkedFeedArticles("news").isEmpty());

		db.deleteArticle(own);
		assertEquals(Arrays.asList("Test feed news"), titles(db.getPartialFeedArticles("news")));
		assertEquals(Arrays.asList("Test feed news"), titles(db.getPartialSearchArticles("autumn")));
		db.close();
	}

	/**
	 * Builds a row for the first news article through ArticleAdapter, then checks its texts, its
	 * bold title while unread, and its thumbnail. Native graphics mode lets the thumbnail decode
	 * as a real bitmap.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void articleRowShowsTheArticleAndItsImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DBAdapter db = new DBAdapter(activity).open();
		ArrayList<Article> articles = db.getPartialFeedArticles("news");
		ArticleAdapter adapter = new ArticleAdapter(activity, R.layout.articlelistitem, articles);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals(Arrays.asList("Test feed news", "02 Oct 2013 13:00", "Browse the new autumn catalogue."),
				Arrays.asList(text(row, R.id.title), text(row, R.id.date), text(row, R.id.content)));
		assertEquals(Typeface.DEFAULT_BOLD, ((TextView) row.findViewById(R.id.title)).getTypeface());

		ImageView image = (ImageView) row.findViewById(R.id.feed_icon);
		// The image is set asynchronously, so the loop idles the main looper and sleeps 20 ms per
		// round, for at most 500 rounds (about ten seconds), until a drawable appears.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(server.requests.contains("GET media.example/rss/news1.png"));

		db.setRead(articles.get(0));
		// The list entry is replaced with a fresh copy from the store, so the adapter sees the
		// read flag.
		articles.set(0, db.getPartialFeedArticles("news").get(0));
		// Passing the old row as convertView must return that same row, and the read article's
		// title drops to the normal typeface.
		assertEquals(row, adapter.getView(0, row, null));
		assertEquals(Typeface.DEFAULT, ((TextView) row.findViewById(R.id.title)).getTypeface());
		db.close();
	}

	/**
	 * Adds one podcast and checks duplicate saves, list orders and the cursor constructor, then
	 * each flag's set and unset calls against the list that filters on it.
	 */
	@Test
	public void podcastStoreListsAndFlags() throws Exception {
		PodcastDBAdapter db = new PodcastDBAdapter(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("Test video two", "Test video one"), titles(db.getPodcasts()));

		Podcast own = new Podcast();
		own.title = "Test video three";
		own.description = "Test video three.";
		own.url = "http://media.example/podcast/ep3.mp4";
		own.pubDate = "07 Oct 2013 09:00";
		assertTrue(db.save(own) > 0);
		assertEquals(-1, db.save(own));
		assertEquals(Arrays.asList("Test video three", "Test video two", "Test video one"), titles(db.getPodcasts10()));

		Cursor c = db.getPodcastCursor();
		assertTrue(c.moveToFirst());
		// The Podcast(Cursor, boolean) constructor reads the current row; the first row is the
		// newly added podcast.
		Podcast partial = new Podcast(c, true);
		assertEquals(Arrays.asList("Test video three", "Test video three.", own.url, own.pubDate),
				Arrays.asList(partial.title, partial.description, partial.url, partial.pubDate));
		assertFalse(partial.read);
		c.close();

		db.setRead(own);
		assertEquals(Arrays.asList("Test video two", "Test video one"), titles(db.getUnreadPodcasts()));
		db.unsetRead(own);
		assertEquals(3, db.getUnwatchedPodcasts().size());
		db.setFav(own);
		assertEquals(Arrays.asList("Test video three"), titles(db.getBookmarkedPodcasts()));
		db.unsetFav(own);
		assertTrue(db.getBookmarkedPodcasts().isEmpty());
		db.setDownloadPlease(own);
		assertEquals(Arrays.asList("Test video three"), titles(db.getToDownloadPodcasts()));
		// With one podcast flagged for download, getPodcasts(1) lists all three and getPodcasts(2)
		// lists none.
		assertEquals(Arrays.asList("Test video three", "Test video two", "Test video one"), titles(db.getPodcasts(1)));
		assertTrue(db.getPodcasts(2).isEmpty());
		db.unsetDownloadPlease(own);
		assertTrue(db.getToDownloadPodcasts().isEmpty());

		db.delete(own);
		assertEquals(Arrays.asList("Test video two", "Test video one"), titles(db.getPodcasts()));
		db.close();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Collects each item's toString, which the assertions expect to be its title.
	 */
	private static List<String> titles(List<?> items) {
		List<String> out = new ArrayList<String>();
		for (Object item : items)
			out.add(item.toString());
		return out;
	}

	/**
	 * No list query may leave a cursor unclosed: ShadowCloseGuard's error count, taken before the
	 * calls, must not grow after either query.
	 */
	@Test
	public void listQueriesCloseTheirCursors() {
		DBAdapter articles = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		PodcastDBAdapter podcasts = new PodcastDBAdapter(RuntimeEnvironment.getApplication());
		int open = ShadowCloseGuard.getErrors().size();
		assertEquals(1, articles.getPartialFeedArticles("news").size());
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		assertEquals(2, podcasts.getPodcasts().size());
		assertEquals(open, ShadowCloseGuard.getErrors().size());
		articles.close();
		podcasts.close();
	}

	@Test
	public void podcastGetAndAFeedItemWithoutEnclosure() throws Exception {
		PodcastDBAdapter db = new PodcastDBAdapter(RuntimeEnvironment.getApplication());
		// get takes a where clause and a sort order; the first unread podcast in descending order
		// is Test video two.
		assertEquals("Test video two", db.get("read=0", "DESC").title);
		// Parses a one-item RSS feed that has no enclosure element, so save must accept an item
		// without one.
		RSSItem talk = new RSSParser(new RSSConfig()).parse(new ByteArrayInputStream(("<rss><channel><item><title>Test talk</title>"
				+ "<guid>http://media.example/podcast/talk</guid><description>Test talk.</description>"
				+ "<pubDate>Mon, 07 Oct 2013 09:00:00 +0900</pubDate></item></channel></rss>").getBytes("UTF-8"))).getItems().get(0);
		assertTrue(db.save(talk) > 0);
		assertEquals("Test talk", db.get("read=0", "DESC").title);
		db.close();
	}
}
