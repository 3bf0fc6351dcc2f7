package com.evvilio.androidv3.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;
import com.jess.ui.TwoWayGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductsTest {

	private ContentServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void categoriesGridsDetailsAndCartCount() throws Exception {
		MainUI main = loaded("Products");
		View cats = main.findViewById(R.id.prodtableL), rel = main.findViewById(R.id.prodRelM);
		assertEquals(asList("Personal care", "Nutrition"), texts(cats));
		assertTrue(texts(rel).containsAll(asList("Skin care", "Test Aloe face wash", "2,800.00", "Hair care", "Test Herbal shampoo")));

		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		press(rel, 0, R.id.buttonRemove);
		press(rel, 0, R.id.buttonRemove);
		assertEquals("", cartCount(rel, 0));
		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));

		click(cats, "Nutrition");
		assertTrue(texts(rel).containsAll(asList("Supplements", "Test Green tea drink", "Test Multivitamin")));
		assertFalse(texts(rel).contains("Test Aloe face wash"));
		TwoWayGridView grid = grid(rel, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		idle();
		assertTrue(texts(rel).containsAll(asList("Nutrition > Supplements", "Test Multivitamin", "ID: P2002", "P: ¥3600", "PV: 36")));
		rel.findViewById(R.id.buttonAddIndiv).performClick();
		idle();
		assertEquals("1", ((Button) rel.findViewById(R.id.buttonCartIndiv)).getText().toString());
		rel.findViewById(R.id.buttonCartIndiv).performClick();
		assertEquals(ProductCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridCountChangeAfterBackFromDetailsStaysOnGrid() throws Exception {
		MainUI main = loaded("Products");
		View rel = main.findViewById(R.id.prodRelM);
		grid(rel, 1).performItemClick(grid(rel, 1).getChildAt(0), 0, 0);
		idle();
		assertTrue(texts(rel).contains("Personal care > Hair care"));
		main.onBackPressed();
		idle();
		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		assertTrue(texts(rel).containsAll(asList("Skin care", "Hair care")));
	}

	@Test
	public void productsTabBeforeFirstSyncIsEmpty() throws Exception {
		MainUI main = open("News");
		tab(main, "Products");
		assertEquals(0, texts(main.findViewById(R.id.prodtableL)).size());
	}

	private MainUI loaded(String tab) throws Exception {
		server = TestContent.serve();
		TestContent.load();
		return open(tab);
	}

	static void press(View rel, int grid, int button) throws InterruptedException {
		grid(rel, grid).getChildAt(0).findViewById(button).performClick();
		idle();
	}

	private static String cartCount(View rel, int grid) {
		return ((Button) grid(rel, grid).getChildAt(0).findViewById(R.id.buttonCart)).getText().toString();
	}

	private static TwoWayGridView grid(View root, int i) {
		List<TwoWayGridView> grids = new ArrayList<TwoWayGridView>();
		find(root, TwoWayGridView.class, grids);
		return grids.get(i);
	}

	// Steps shared by this package's shop, recipe and flipbook tests.

	static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static MainUI open(String tab) throws InterruptedException {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		idle();
		tab(main, tab);
		return main;
	}

	static void tab(MainUI main, String title) throws InterruptedException {
		click(main.findViewById(R.id.indicator), title);
	}

	static void click(View root, String text) throws InterruptedException {
		List<TextView> all = new ArrayList<TextView>();
		find(root, TextView.class, all);
		for (TextView t : all)
			if (t.getText().toString().equals(text))
				t.performClick();
		idle();
	}

	static List<String> texts(View root) {
		List<TextView> all = new ArrayList<TextView>();
		find(root, TextView.class, all);
		List<String> out = new ArrayList<String>();
		for (TextView t : all)
			out.add(t.getText().toString());
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> void find(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v))
			out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, out);
	}
}
