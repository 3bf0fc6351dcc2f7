package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;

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

	private static final String CATEGORIES = "Truck| 1|Other| 0|Campaign| 2|Event| 0|Product| 0|";

	@Test
	public void categoriesOpenArticlesToReadFilterStarMoveAndGoBack() throws Exception {
		tab(main, "News");
		assertEquals(CATEGORIES, line(list()));

		tap(list(), 2);
		assertTrue(line(list()).matches("Test news 2\\|.*Test news 3\\|.*"));
		assertTrue(article().contains("Double points"));
		assertEquals("Test news 2 r1 s0|Test news 3 r0 s0|", stored());
		int shown = details().getChildCount();
		press(R.id.newsUp);
		assertEquals(shown, details().getChildCount());

		press(R.id.unreadN);
		assertTrue(line(list()).matches("Test news 3\\|[^|]*\\|[^|]*\\|"));
		press(R.id.AllN);
		press(R.id.newsDown);
		assertTrue(article().contains("Thank you to everyone"));
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		shown = details().getChildCount();
		press(R.id.newsDown);
		assertEquals(shown, details().getChildCount());

		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s1|", stored());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s1|", stored());
		press(R.id.favsShow);
		assertTrue(line(list()).matches("Test news 3\\|[^|]*\\|[^|]*\\|"));
		tap(list(), 0);
		assertTrue(main.findViewById(R.id.favs).isSelected());
		press(R.id.favs);
		assertEquals("Test news 2 r1 s0|Test news 3 r1 s0|", stored());
		assertEquals(0, details().getChildCount());

		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(CATEGORIES, line(list()));
	}

	private ListView list() {
		return (ListView) page().findViewById(android.R.id.list);
	}

	private ViewGroup details() {
		return (ViewGroup) main.findViewById(R.id.details);
	}

	private String stored() {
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
		new ImageDiskWorker().thumbProc2("http://feeds.example/news.rss", main, "articles", 1);
		assertFalse(new File(main.getDir("articles", 0), "news.rss").exists());
	}
}
