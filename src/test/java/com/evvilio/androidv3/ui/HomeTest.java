/*
 * Checks that the home screen's five fragments show the test titles and that tapping an item in
 * each opens it in its own tab. Also checks that the home buttons select tabs 5 to 7, that a
 * destroyed MainUI ignores bus events, and that back on Home or on the News list finishes the
 * activity.
 */
package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.podcastPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeTest extends Screens {

	@Test
	public void showsEachPartAndOpensTheTappedItemInItsTab() throws Exception {
		// line() flattens a fragment's texts, so order is checked with regular expressions; the
		// video grid lists video two before video one.
		assertTrue(line(main.findViewById(R.id.frag0)).contains("Test top 1"));
		assertTrue(line(main.findViewById(R.id.frag1)).matches(".*Test news 1.*Test news 2.*Test news 3.*"));
		assertTrue(line(main.findViewById(R.id.frag2)).matches(".*Test top 1.*Test top 2.*"));
		assertTrue(line(main.findViewById(R.id.frag3)).matches(".*Test video two.*Test video one.*"));
		assertTrue(line(main.findViewById(R.id.frag4)).matches(".*Test ginger pork.*Test miso soup.*"));

		// the hero's own view, inside the frame support-v4 wraps fragment views in
		((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.frag0).getView()).getChildAt(0).performClick();
		idle();
		assertEquals("ID: P1001", shown(R.id.pid));

		tab(main, "Home");
		// Each tap starts from Home because the grids live on the home page; item 2 of the news
		// grid opens the thanks article and item 0 the truck article.
		tapGrid(R.id.frag1, 2);
		assertTrue(article().contains("Thank you to everyone"));
		tab(main, "Home");
		tapGrid(R.id.frag1, 0);
		assertTrue(article().contains("The Evvilio truck visits Osaka"));

		tab(main, "Home");
		tapGrid(R.id.frag2, 1);
		assertEquals("ID: P2001", shown(R.id.pid));
		assertEquals("Nutrition > Supplements", shown(R.id.cats));

		tab(main, "Home");
		// Item 1 of the video grid is video one, matching the order checked above.
		tapGrid(R.id.frag3, 1);
		assertEquals("Test video one", videoPane());

		tab(main, "Home");
		tapGrid(R.id.frag4, 1);
		assertEquals("Test miso soup", shown(R.id.Title));

		String[] buttons = { "Downline", "Flipbook", "Sign-up" };
		for (int i = 0; i < buttons.length; i++) {
			tab(main, "Home");
			click(page(), buttons[i]);
			// The three buttons select consecutive tabs: Downline 5, Flipbook 6, Sign-up 7.
			assertEquals(5 + i, main.pager.getCurrentItem());
		}
	}

	@Test
	public void aClosedMainUIGetsNoMoreEvents() throws Exception {
		// This MainUI is taken through destroy before the post, so it must stay on item 0 while
		// the test's live MainUI moves to item 4.
		MainUI closed = Robolectric.buildActivity(MainUI.class).setup().pause().stop().destroy().get();
		EvvilioApp.getEventBus().post(new podcastPass("http://media.example/podcast/ep1.mp4"));
		idle();
		assertEquals(0, closed.pager.getCurrentItem());
		assertEquals(4, main.pager.getCurrentItem());
	}

	@Test
	public void backOnHomeOrTheNewsListLeavesTheApp() throws Exception {
		main.onBackPressed();
		assertTrue(main.isFinishing());
		MainUI news = open("News");
		news.onBackPressed();
		assertTrue(news.isFinishing());
	}

	private String shown(int id) {
		return ((TextView) page().findViewById(id)).getText().toString();
	}
}
