/*
 * Tests the sync that SyncService runs: the API requests it makes, what it stores, the weekly
 * refresh rule, and its behaviour when the host answers 404. sync requests a sync and lets Host
 * run it. aWeekPasses moves the three saved feed times in com.evvilio.prefs back seven days, so
 * the next sync counts as due. stores captures all stored content as one string, so two states can
 * be compared.
 */
package com.evvilio.androidv3.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.evvilio.PodcastDBAdapter;
import com.evvilio.RSSNewsArticleDatabase;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.Host;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.io.ProductHandler;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.standin.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(HttpRunner.class)
public class SyncTest {

	/**
	 * The four GET requests that one due sync makes, in this order: news categories, news, top and
	 * products.
	 */
	private static final List<String> SYNC_GETS = Arrays.asList("GET jp.sync-host.example/api/v2/News/Categories/",
			"GET jp.sync-host.example/api/v2/News/", "GET jp.sync-host.example/api/v2/Top/", "GET jp.sync-host.example/api/v2/Products/");

	/**
	 * Serving an empty folder makes the server answer 404 to every request.
	 */
	@Rule
	public TemporaryFolder emptyHost = new TemporaryFolder();

	private final EvvilioApp app = (EvvilioApp) RuntimeEnvironment.getApplication();
	private final Account account = new Account("tester", EvvilioApp.ACCOUNT_TYPE);

	@Test
	public void syncFetchesNewsTopAndProductsOnceAWeek() throws Exception {
		ContentServer server = TestContent.serve();
		try {
			sync();
			assertEquals(SYNC_GETS, server.requests);
			assertEquals("[Truck, Other, Campaign, Event, Product]", names(EvvilioContract.NewsCategory.CONTENT_URI));
			assertEquals("[Test news 1, Test news 2, Test news 3]", names(EvvilioContract.News.CONTENT_URI));
			assertEquals("[Test top 1, Test top 2]", names(EvvilioContract.Top.CONTENT_URI));
			assertEquals("[Test Aloe face wash, Test Herbal shampoo, Test Green tea drink, Test Multivitamin]",
					names(EvvilioContract.Product.CONTENT_URI));
			assertEquals("[Personal care, Nutrition]", names(EvvilioContract.ProductCategory.CONTENT_URI));
			assertEquals("[Skin care, Hair care, Supplements]", names(EvvilioContract.ProductSubCategory.CONTENT_URI));

			// A second sync within the same week makes no request and changes nothing.
			String stores = stores();
			server.requests.clear();
			sync();
			assertEquals(Collections.emptyList(), server.requests);
			assertEquals(stores, stores());

			// Once the saved times are a week older, the same four requests are made again.
			aWeekPasses();
			sync();
			assertEquals(SYNC_GETS, server.requests);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aHostAnswering404LeavesTheStoresAsTheyWere() throws Exception {
		ContentServer server = TestContent.serve();
		try {
			// load fills the stores through the services and a sync before the host is replaced by
			// an empty one.
			TestContent.load();
		} finally {
			server.stop();
		}
		String stores = stores();
		aWeekPasses();
		// A default handler collects crashes from any thread, so a background exception fails the
		// final assertion. The previous handler is restored in finally.
		final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		server = ContentServer.start(emptyHost.getRoot());
		try {
			// the app starts again, with the account chosen: the four services and a sync, all answered 404
			app.onCreate();
			Host.runStartedServices();
			Host.runRequestedSync(account);
		} finally {
			server.stop();
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		List<String> asked = new ArrayList<String>(server.requests);
		Collections.sort(asked);
		// The requests are sorted so the check does not depend on the order in which the services
		// and the sync ran. The sorted list shows that each source was asked once.
		assertEquals("[GET cms.example/api/flipchart/, GET feeds.example/news.rss, GET feeds.example/top10.rss, "
				+ "GET jp.sync-host.example/api/v2/News/, GET jp.sync-host.example/api/v2/News/Categories/, "
				+ "GET jp.sync-host.example/api/v2/Products/, GET jp.sync-host.example/api/v2/Top/, "
				+ "GET media.example/podcast/podcast.xml, GET recipes.example/api/recipe/]", asked.toString());
		// A 404 from every source must leave each store, and the saved thumbnails, exactly as they
		// were.
		assertEquals(stores, stores());
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void aSyncTheHostFailsEndsEachRequestAndIsTriedAgainAtTheNextSync() throws Exception {
		ContentServer server = ContentServer.start(emptyHost.getRoot());
		try {
			sync();
		} finally {
			server.stop();
		}
		List<String> ended = new ArrayList<String>();
		// Collects the broadcasts whose action ends in SERVER_COMMUNICATION_COMPLETE. There must
		// be four, one for each request of the failed sync.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().endsWith("SERVER_COMMUNICATION_COMPLETE"))
				ended.add(i.getAction());
		assertEquals(4, ended.size());
		server = TestContent.serve();
		try {
			// Once content is served, the next sync makes all four requests, so the failed sync
			// did not mark the feeds as fresh.
			sync();
			assertEquals(SYNC_GETS, server.requests);
		} finally {
			server.stop();
		}
	}

	/**
	 * Here subcategories is an empty string rather than an array, and parse still returns one
	 * operation for the single category.
	 */
	@Test
	public void aProductCategoryWithoutSubcategoriesIsParsed() throws Exception {
		assertEquals(1, new ProductHandler(app).parse("{\"categories\":[{\"info\":{\"guid\":\"c1\",\"name\":\"Gifts\"},"
				+ "\"subcategories\":\"\"}],\"products\":[]}").size());
	}

	private void sync() throws Exception {
		ContentResolver.requestSync(account, EvvilioContract.CONTENT_AUTHORITY, new Bundle());
		Host.runRequestedSync(account);
	}

	/**
	 * Subtracts seven days from each feed's saved time; a missing key counts as 0.
	 */
	private void aWeekPasses() {
		SharedPreferences prefs = app.getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (String feed : new String[] {"newsFeed", "top10Feed", "productfeed"})
			editor.putLong(feed, prefs.getLong(feed, 0) - 7 * DateUtils.DAY_IN_MILLIS);
		editor.commit();
	}

	private String names(Uri uri) {
		List<String> names = new ArrayList<String>();
		// Rows are ordered by _id, so the list comes out in a stable order.
		Cursor c = app.getContentResolver().query(uri, new String[] {"name"}, null, null, "_id");
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		return names.toString();
	}

	/** Every row of the provider's content tables, Podcasts.db and events.db, and the saved thumbnails. */
	private String stores() {
		StringBuilder all = new StringBuilder();
		for (Uri uri : new Uri[] {EvvilioContract.NewsCategory.CONTENT_URI, EvvilioContract.News.CONTENT_URI,
				EvvilioContract.Top.CONTENT_URI, EvvilioContract.Product.CONTENT_URI, EvvilioContract.ProductCategory.CONTENT_URI,
				EvvilioContract.ProductSubCategory.CONTENT_URI, EvvilioContract.CategoryRecipe.CONTENT_URI,
				EvvilioContract.Recipes.CONTENT_URI, EvvilioContract.RecipeRelated.CONTENT_URI,
				EvvilioContract.FlipchartSlides.CONTENT_URI})
			dump(app.getContentResolver().query(uri, null, null, null, "_id"), all);
		PodcastDBAdapter podcasts = new PodcastDBAdapter(app);
		dump(podcasts.getPodcastCursor(), all);
		podcasts.close();
		RSSNewsArticleDatabase events = new RSSNewsArticleDatabase(app);
		// events.db is queried directly through its helper, ordered by guid so the dump is stable.
		dump(events.getReadableDatabase().query("RSSItem", null, null, null, null, null, "guid"), all);
		events.close();
		for (File f : app.getDir("imageVDir", Context.MODE_PRIVATE).listFiles())
			all.append(f.getName()).append(' ').append(f.length()).append('\n');
		return all.toString();
	}

	/**
	 * Appends each remaining row from the cursor's current position, then closes the cursor.
	 */
	private static void dump(Cursor c, StringBuilder out) {
		while (c.moveToNext())
			DatabaseUtils.dumpCurrentRow(c, out);
		c.close();
	}

	/**
	 * Inserts a news row in the truck category and checks that category's counts and article list
	 * through the contract's category URIs.
	 */
	@Test
	public void oneNewsCategoryWithItsCountsAndArticles() throws Exception {
		ContentServer server = TestContent.serve();
		try {
			sync();
		} finally {
			server.stop();
		}
		ContentValues article = new ContentValues();
		for (String[] v : new String[][] {{"uuid", "news-9"}, {"name", "Test truck news"}, {"content", ""}, {"excerpt", ""}, {"category", "truck"}})
			article.put(v[0], v[1]);
		app.getContentResolver().insert(EvvilioContract.News.CONTENT_URI, article);
		Cursor c = app.getContentResolver().query(EvvilioContract.NewsCategory.buildNewsCategoryIdUri("truck"),
				new String[] {"name", "total_articles", "unread_articles", "starred_articles"}, null, null, null);
		assertEquals(true, c.moveToFirst());
		// Truck 1 1 0 means the inserted article is the category's only one, unread and not
		// starred.
		assertEquals("Truck 1 1 0", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
		c.close();
		assertEquals("[Test truck news]", names(EvvilioContract.NewsCategory.buildNewsCategoryIdArticlesUri("truck")));
	}

	/**
	 * Checks that item URIs return only their own synced row, and that each build and get pair
	 * returns the id it was given.
	 */
	@Test
	public void itemUrisOfTheContractReachTheirItem() throws Exception {
		ContentServer server = TestContent.serve();
		try {
			sync();
		} finally {
			server.stop();
		}
		assertEquals("[Test news 1]", names(EvvilioContract.News.buildNewsUri("news-1")));
		assertEquals("[Test Aloe face wash]", names(EvvilioContract.Product.buildProductUri("P1001")));
		assertEquals("[Nutrition]", names(EvvilioContract.ProductCategory.buildCategoryUri("pcat-2")));
		assertEquals("[Test top 2]", names(EvvilioContract.Top.buildTopUri("top-2")));
		assertEquals("s1", EvvilioContract.ProductSubCategory.getProductId(EvvilioContract.ProductSubCategory.buildCategoryUri("s1")));
		assertEquals("r1", EvvilioContract.Recipes.getRecipeId(EvvilioContract.Recipes.buildRecipeUri("r1")));
		assertEquals("c1", EvvilioContract.CategoryRecipe.getCategoryRecipeId(EvvilioContract.CategoryRecipe.buildCategoryRecipeUri("c1")));
		assertEquals("r2", EvvilioContract.RecipeRelated.getRecipeRelatedId(EvvilioContract.RecipeRelated.buildRecipeRelatedUri("r2")));
		assertEquals("f1", EvvilioContract.FlipchartPresentation.getFlipchartId(EvvilioContract.FlipchartPresentation.buildFlipchartUri("f1")));
		assertEquals("x1", EvvilioContract.FlipchartSection.getFlipchartSlideId(EvvilioContract.FlipchartSection.buildFlipchartSlideUri("x1")));
		assertEquals("s2", EvvilioContract.FlipchartSlides.getFlipchartSlideId(EvvilioContract.FlipchartSlides.buildFlipchartSlideUri("s2")));
		assertEquals("v1", EvvilioContract.Video.getVideoId(EvvilioContract.Video.buildVideoUri("v1")));
	}
}
