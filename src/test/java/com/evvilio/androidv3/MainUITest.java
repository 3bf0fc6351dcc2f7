/*
 * Starts MainUI on a wide landscape screen and checks its tab strip, its home fragments and its
 * action bar items, then checks that every tab can be selected. texts walks a view tree depth
 * first and collects labels, so icons that carry no text still appear through their content
 * description.
 */
package com.evvilio.androidv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.androidv3.ui.MainUI;
import com.evvilio.androidv3.ui.NewsSummaryFragment;
import com.evvilio.androidv3.ui.RecipeSummaryFragment;
import com.evvilio.androidv3.ui.Top10SummaryFragment;
import com.evvilio.androidv3.ui.TopHero;
import com.evvilio.androidv3.ui.VideoSummaryFragment;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainUITest {

	@Test
	public void startsWithTabsHomePartsAndActionBar() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		// Idling the main looper runs posted work, such as fragment transactions, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		List<String> tabs = new ArrayList<String>();
		texts(main.findViewById(R.id.indicator), tabs);
		assertEquals(Arrays.asList("Home", "News", "Products", "Recipes", "Videos", "Downline", "Flipbook", "Sign-up"), tabs);

		FragmentManager fm = main.getSupportFragmentManager();
		assertTrue(fm.findFragmentById(R.id.frag0) instanceof TopHero);
		assertTrue(fm.findFragmentById(R.id.frag1) instanceof NewsSummaryFragment);
		assertTrue(fm.findFragmentById(R.id.frag2) instanceof Top10SummaryFragment);
		assertTrue(fm.findFragmentById(R.id.frag3) instanceof VideoSummaryFragment);
		assertTrue(fm.findFragmentById(R.id.frag4) instanceof RecipeSummaryFragment);

		List<String> bar = new ArrayList<String>();
		texts(main.getWindow().getDecorView(), bar);
		// The collected list is the failure message, so a mismatch shows every text that was
		// found.
		assertTrue(bar.toString(), bar.containsAll(Arrays.asList("Login", "Cart")));
	}

	/**
	 * Clicks each tab after the first, in order, with nothing synced, and checks that the pager
	 * follows, so every page must build from empty stores.
	 */
	@Test
	public void everyTabOpensBeforeTheFirstContentArrives() {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		// The indicator's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 1; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		}
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> categories = new ArrayList<String>();
		texts(main.findViewById(R.id.prodtableL), categories);
		// With nothing synced, the products page shows no category labels.
		assertEquals(0, categories.size());
	}

	static void texts(View v, List<String> out) {
		// A content description takes precedence over text, so each view is recorded once, by its
		// description when it has one.
		if (v.getContentDescription() != null)
			out.add(v.getContentDescription().toString());
		else if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
