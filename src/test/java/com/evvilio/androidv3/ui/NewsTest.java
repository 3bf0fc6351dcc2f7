/*
 * Exercises the News tab, where a category list opens a list of its articles next to a details
 * pane, with buttons to move up and down, filter to unread or starred, star an article and go
 * back. stored() reads one category's read and starred flags straight from the content provider,
 * so each UI action is checked against the stored data as well as the screen. The last test runs
 * the thumbnail worker on a URL that serves no image.
 */
package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.ImageDiskWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NewsTest extends Screens {

	/**
	 * The category list as flattened by line(), both when the tab opens and after going back.
	 */
	private static final String CATEGORIES = "Truck| 1|Other| 0|Campaign| 2|Event| 0|Product| 0|";

	@Test
	public void categoriesOpenArticlesToReadFilterStarMoveAndGoBack() throws Exception {
		tab(main, "News");
		assertEquals(CATEGORIES, line(list()));

		// Opening category 2 lists two articles and shows the first, which alone gets marked read;
		// moving up from the first article leaves the pane unchanged.
		tap(list(), 2);
		assertTrue(line(list()).matches("Test news 2\\|.*Test news 3\\|.*"));
		assertTrue(article().contains("Double points"));
		assertEquals("Test news 2 r1 s0|Test news 3 r0 s0|", stored());
		int shown = details().getChildCount();
		press(R.id.newsUp);
		assertEquals(shown, details().getChildCount());

		press(R.id.unreadN);
		// The unread filter leaves only article 3, as a single row of three texts.
		assertTrue(line(list()).matches("Test news 3\\|[^|]*\\|[^|]*\\|"));
		press(R.id.AllN);
		// Moving down marks article 3 read; moving down again from the last article changes
		// nothing.
		press(R.id.newsDown);
		assertTrue(article().contains("Thank you to everyone"));
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		shown = details().getChildCount();
		press(R.id.newsDown);
		assertEquals(shown, details().getChildCount());

		// The star button toggles the starred flag on every press.
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s1|", stored());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s1|", stored());
		press(R.id.favsShow);
		assertTrue(line(list()).matches("Test news 3\\|[^|]*\\|[^|]*\\|"));
		tap(list(), 0);
		// Opening a starred article shows its star selected; unstarring it while the starred
		// filter is on empties the details pane.
		assertTrue(main.findViewById(R.id.favs).isSelected());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		assertEquals(0, details().getChildCount());

		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(CATEGORIES, line(list()));
	}

	@Test
	public void emptyCategoryOpensAndFiltersAndStarsKeepToTheirRows() throws Exception {
		tab(main, "News");
		// Category 1 opens to an empty list.
		tap(list(), 1);
		assertEquals(0, list().getCount());
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();

		tap(list(), 2);
		press(R.id.newsDown);
		assertEquals(1, details().getChildCount());
		press(R.id.favs);
		press(R.id.favsShow);
		press(R.id.AllN);
		tap(list(), 0);
		press(R.id.favs);
		press(R.id.newsDown);
		press(R.id.newsUp);
		// Through filter changes and moving away and back, the star stays on the article that was
		// starred.
		assertTrue(main.findViewById(R.id.favs).isSelected());
		press(R.id.favsShow);
		tap(list(), 1);
		assertTrue(article().contains("Thank you to everyone"));
		// Row indexes follow the current filter, so the same tap can open a different article once
		// the filter or stars change.
		tap(list(), 0);
		press(R.id.favs);
		tap(list(), 0);
		assertTrue(article().contains("Thank you to everyone"));
	}

	@Test
	public void unreadKeepsToItsRowsAsArticlesAreRead() throws Exception {
		// Preferences are written before a new MainUI opens on News, and the old MainUI is
		// unregistered from the bus first.
		main.getSharedPreferences("com.evvilio.prefs", 0).edit().putString("activity", "ND")
				.putString("content", "%95d0c180-78ea-40bd-8b11-9f63f0151b6a%").putString("BtnMsg", "unread").commit();
		EvvilioApp.getEventBus().unregister(main);
		main = open("News");
		tap(list(), 0);
		tap(list(), 1);
		assertTrue(article().contains("Thank you to everyone"));
		// Reading article 2 drops it from the unread list, so row 0 then holds article 3.
		assertTrue(line(list()).matches("Test news 3\\|[^|]*\\|[^|]*\\|"));
		tap(list(), 0);
		assertTrue(article().contains("Thank you to everyone"));
	}

	private ListView list() {
		return (ListView) page().findViewById(android.R.id.list);
	}

	private ViewGroup details() {
		return (ViewGroup) main.findViewById(R.id.details);
	}

	private String stored() {
		// Takes the rows whose category contains the id prefix, ordered by name, and writes each
		// as its name, r with the read flag and s with the starred flag, for example "Test news 2
		// r1 s0|".
		Cursor c = main.getContentResolver().query(EvvilioContract.News.CONTENT_URI, new String[] { "name", "read", "starred" },
				"category LIKE ?", new String[] { "%95d0c180%" }, "name");
		String out = "";
		while (c.moveToNext())
			out += c.getString(0) + " r" + c.getInt(1) + " s" + c.getInt(2) + "|";
		c.close();
		return out;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnailThatIsNoImageIsNotSaved() {
		// The feed URL is not an image, so no file named after it is written to the articles
		// folder.
		new ImageDiskWorker().thumbProc2("http://feeds.example/news.rss", main, "articles", 1);
		assertFalse(new File(main.getDir("articles", 0), "news.rss").exists());
	}
}
