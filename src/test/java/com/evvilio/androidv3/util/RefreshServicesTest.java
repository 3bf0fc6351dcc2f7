/*
 * Runs each refresh service against the ContentServer and checks what it stored, either through
 * PodcastDBAdapter and DBAdapter or through EvvilioContract content-provider rows. run() starts a
 * service, pumps the main looper until the service stops itself, then destroys it. serveOnly()
 * swaps the server for one that serves only the given files, so a test can feed odd content.
 * rows() flattens query results into a comparable string.
 */
package com.evvilio.androidv3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.evvilio.Article;
import com.evvilio.DBAdapter;
import com.evvilio.Podcast;
import com.evvilio.PodcastDBAdapter;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.standin.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(HttpRunner.class)
public class RefreshServicesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Rule
	public TemporaryFolder content = new TemporaryFolder();

	@Before
	public void serve() {
		server = TestContent.serve();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void podcastRefreshSavesTheFeedAndItsThumbnails() throws Exception {
		run(PodcastRefresh.class);
		PodcastDBAdapter db = new PodcastDBAdapter(app);
		List<String> saved = new ArrayList<String>();
		for (Podcast p : db.getPodcasts())
			saved.add(p.title + "|" + p.url + "|" + p.type + "|" + p.length + "|" + p.pubDate);
		db.close();
		// Both episodes are saved with title, URL, MIME type, length and publication date, video
		// two first.
		assertEquals("[Test video two|http://media.example/podcast/ep2.mp3|audio/mpeg|104|05 Oct 2013 18:30, "
				+ "Test video one|http://media.example/podcast/ep1.mp4|video/mp4|28|02 Oct 2013 13:00]", saved.toString());
		File dir = app.getDir("imageVDir", Context.MODE_PRIVATE);
		for (String thumb : new String[] {"ep1.png", "ep2.png"}) {
			Bitmap b = BitmapFactory.decodeFile(new File(dir, thumb).getPath());
			// Each thumbnail must be saved as a decodable 4x4 image; the file name is the
			// assertion message.
			assertEquals(thumb, "4x4", b.getWidth() + "x" + b.getHeight());
		}
	}

	@Test
	public void recipeFeedRefreshStoresCategoriesRecipesIngredientsAndSteps() throws Exception {
		run(RecipeFeedRefresh.class);
		assertEquals("[sub-101|Meat|Main dishes|1, sub-301|Miso soup|Soups|3, sub-401|Cakes|Desserts|4]",
				rows(EvvilioContract.CategoryRecipe.CONTENT_URI, null, "uuid", "name", "foreign_name", "parent_uuid"));
		// Each recipe carries the uuid and name of its subcategory from the rows above.
		assertEquals("[rec-101|Test ginger pork|sub-101|Meat, rec-301|Test miso soup|sub-301|Miso soup, rec-401|Matcha roll cake|sub-401|Cakes]",
				rows(EvvilioContract.Recipes.CONTENT_URI, null, "uuid", "title", "sub_id", "sub_name"));
		assertEquals("[ingredient|1|Pork loin|200 g|null, ingredient|2|Ginger|1 piece|null, ingredient|3|Soy sauce|2 tbsp|null, "
				+ "steps|1|Slice the pork and grate the ginger.|null|step1.png, steps|2|Mix the ginger with the soy sauce.|null|step2.png, "
				+ "steps|3|Fry the pork and add the sauce.|null|step3.png]", rows(EvvilioContract.RecipeRelated.CONTENT_URI,
				"recipe_uuid='rec-101'", "column_type", "ordering", "description", "amount", "thumbnail"));
		// Six of these 18 rows belong to rec-101: three ingredients and three steps.
		assertEquals(18, app.getContentResolver().query(EvvilioContract.RecipeRelated.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void flipchartXMLDownStoresTheSlides() throws Exception {
		run(FlipchartXMLDown.class);
		assertEquals("[slide-1|3|Test guide|1|slide1.png|sound1.mp3|5, slide-2|3|Test guide|2|slide2.png|sound2.mp3|5, "
				+ "slide-3|3|Test guide|3|slide3.png|sound3.mp3|5]", rows(EvvilioContract.FlipchartSlides.CONTENT_URI, null,
				"uuid", "presentation_uuid", "pres_title", "ordering", "image_file", "sound_file", "duration"));
	}

	@Test
	public void rssRefreshStoresTheFeedsOfResXml() throws Exception {
		run(RSSRefresh.class);
		DBAdapter db = new DBAdapter(app).open();
		List<String> saved = new ArrayList<String>();
		for (Article a : db.getPartialFeedArticles("news"))
			saved.add(a.title + "|" + a.pubDate + "|" + a.thumbnail);
		// top10 items take their thumbnail from the description's img and keep the feed's order
		for (Article a : db.getPartialTop10Articles())
			saved.add(a.title + "|" + a.thumbnail);
		db.close();
		assertEquals("[Test feed news|02 Oct 2013 13:00|http://media.example/rss/news1.png, "
				+ "Aloe face wash|http://media.example/rss/top1.png, Green tea drink|http://media.example/rss/top2.png]", saved.toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void podcastRefreshSavesEveryItemWhenAThumbnailIsNoImage() throws Exception {
		// The real feed file is served, but ep1.png is plain text, so one thumbnail cannot be
		// decoded while both items must still be saved. NATIVE graphics make BitmapFactory really
		// decode.
		serveOnly("media.example/podcast/podcast.xml", new String(Files.readAllBytes(Paths.get(
				"src/test/resources/content/media.example/podcast/podcast.xml")), "UTF-8"), "media.example/podcast/ep1.png", "Not found");
		run(PodcastRefresh.class);
		PodcastDBAdapter db = new PodcastDBAdapter(app);
		assertEquals(2, db.getPodcasts().size());
		db.close();
	}

	@Test
	public void rssRefreshSavesTheTop10ItemsAfterOneWithoutDescription() throws Exception {
		// Only this feed is served; its first item has no description, and the second must still
		// be stored as the top item.
		serveOnly("feeds.example/top10.rss", "<rss><channel><item><title>No text</title><guid>t1</guid><pubDate>Tue, 01 Oct 2013 08:00:00 +0900</pubDate></item>"
				+ "<item><title>Green tea drink</title><guid>t2</guid><description><![CDATA[<img src=\"top2.png\"/>]]></description><pubDate>Tue, 01 Oct 2013 08:00:00 +0900</pubDate></item></channel></rss>");
		run(RSSRefresh.class);
		DBAdapter db = new DBAdapter(app).open();
		assertEquals("Green tea drink", db.getPartialTop10Articles().get(0).title);
		db.close();
	}

	@Test
	public void rssRefreshFindsTheUrlOfAFeedWithALocalName() throws Exception {
		run(LocalRSSRefresh.class);
		DBAdapter db = new DBAdapter(app).open();
		assertEquals(1, db.getPartialFeedArticles("news").size());
		db.close();
	}

	/** RSSRefresh where the feed "news" shows as "News". */
	public static class LocalRSSRefresh extends RSSRefresh {
		@Override
		public Resources getResources() {
			final Resources r = super.getResources();
			// The wrapper shares the assets, display metrics and configuration of the service's
			// Resources and overrides only getString(int).
			return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
				@Override
				public String getString(int id) {
					// Only the news feed name is localised here, and every other string id goes to
					// the original Resources r.
					return id == R.string.feednamenews ? "News" : r.getString(id);
				}
			};
		}
	}

	private void serveOnly(String... pathsAndBodies) throws Exception {
		File root = content.newFolder();
		// The arguments alternate between a path and its body, so an odd count fails with
		// ArrayIndexOutOfBoundsException on the last path.
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			File f = new File(root, pathsAndBodies[i]);
			// Creates the host and path folders, for example media.example/podcast, before
			// writing.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), pathsAndBodies[i + 1].getBytes("UTF-8"));
		}
		server.stop();
		// The replacement server is stored in the field, so stop() shuts it down after the test.
		server = ContentServer.start(root);
	}

	private void run(Class<? extends Service> type) throws Exception {
		// Creates the service and sends one start command with flags 0 and start id 1.
		ServiceController<? extends Service> service = Robolectric.buildService(type).create().startCommand(0, 1);
		long deadline = System.currentTimeMillis() + 30000;
		// The loop idles the looper and sleeps so background threads can finish and post back, for
		// at most 30 s.
		while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(type.getSimpleName() + " stopped itself", shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	private String rows(Uri uri, String selection, String... columns) {
		List<String> rows = new ArrayList<String>();
		// Rows are ordered by _id, and the projection is exactly the requested columns.
		Cursor c = app.getContentResolver().query(uri, columns, selection, null, "_id");
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(c.getString(0));
			// The columns are joined with |, and List.toString wraps the rows as [a, b].
			for (int i = 1; i < columns.length; i++)
				row.append('|').append(c.getString(i));
			rows.add(row.toString());
		}
		c.close();
		return rows.toString();
	}
}
