/*
 * Drives the Products tab of MainUI on a 1280x800 dp landscape screen. It checks the category
 * names, the subcategory grids in prodRelM, the cart counts on each item, the details pane and the
 * start of ProductCheckout. The tests use the static steps of Screens without extending it. Each
 * test starts its own ContentServer through loaded(), and stop() shuts it down afterwards.
 */
package com.evvilio.androidv3.ui;

import static com.evvilio.androidv3.ui.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;
import com.jess.ui.TwoWayGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductsTest {

	private ContentServer server;

	@After
	public void stop() {
		// The field is set only once loaded() runs, so a test that fails before that leaves it
		// null.
		if (server != null)
			server.stop();
	}

	@Test
	public void categoriesGridsDetailsAndCartCount() throws Exception {
		MainUI main = loaded("Products");
		// cats holds the category names, and rel holds the subcategory grids, reached in order
		// through grid(rel, i).
		View cats = main.findViewById(R.id.prodtableL), rel = main.findViewById(R.id.prodRelM);
		assertEquals(asList("Personal care", "Nutrition"), texts(cats));
		assertTrue(texts(rel).containsAll(asList("Skin care", "Test Aloe face wash", "2,800.00", "Hair care", "Test Herbal shampoo")));

		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		// A second remove on an empty count must keep the button blank, so the text goes 1, then
		// blank, then blank.
		press(rel, 0, R.id.buttonRemove);
		press(rel, 0, R.id.buttonRemove);
		assertEquals("", cartCount(rel, 0));
		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		// Re-selecting the category already shown must leave the grid's cart button able to start
		// ProductCheckout.
		click(cats, "Personal care");
		press(rel, 0, R.id.buttonCart);
		// getNextStartedActivity takes the intent off the queue, so the later check sees only the
		// intent that the details cart button starts.
		assertEquals(ProductCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(cats, "Nutrition");
		assertTrue(texts(rel).containsAll(asList("Supplements", "Test Green tea drink", "Test Multivitamin")));
		for (int i = 0; i < 2; i++)
			assertNotNull(((ImageView) grid(rel, 0).getChildAt(i).findViewById(R.id.ImageView1)).getDrawable());
		assertFalse(texts(rel).contains("Test Aloe face wash"));
		// Tapping the second item replaces the grids with its details, headed by the category
		// path.
		tap(grid(rel, 0), 1);
		assertTrue(texts(rel).containsAll(asList("Nutrition > Supplements", "Test Multivitamin", "ID: P2002", "P: ¥3600", "PV: 36")));
		rel.findViewById(R.id.buttonAddIndiv).performClick();
		// The performClick above skips press(), so the idle step that lets the count update is
		// done here by hand.
		idle();
		assertEquals("1", ((Button) rel.findViewById(R.id.buttonCartIndiv)).getText().toString());
		rel.findViewById(R.id.buttonCartIndiv).performClick();
		assertEquals(ProductCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridCountChangeAfterBackFromDetailsStaysOnGrid() throws Exception {
		MainUI main = loaded("Products");
		View rel = main.findViewById(R.id.prodRelM);
		tap(grid(rel, 1), 0);
		assertTrue(texts(rel).contains("Personal care > Hair care"));
		main.onBackPressed();
		idle();
		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		assertTrue(texts(rel).containsAll(asList("Skin care", "Hair care")));
	}

	@Test
	public void lateThumbnailSkipsAnItemViewReusedMeanwhile() throws Exception {
		MainUI main = loaded("Products");
		click(main.findViewById(R.id.prodtableL), "Nutrition");
		File thumbs = main.getDir("products", Context.MODE_PRIVATE);
		// With its thumbnail file gone, position 0's picture is not on disk when the view is first
		// bound. The same view is rebound to position 1 before idle() lets background work finish,
		// and it must end up showing P2002_t.png, compared by the top-left pixel.
		new File(thumbs, "P2001_t.png").delete();
		TwoWayGridView grid = grid(main.findViewById(R.id.prodRelM), 0);
		View item = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, item, grid);
		idle();
		Bitmap shown = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.ImageView1)).getDrawable()).getBitmap();
		assertEquals(BitmapFactory.decodeFile(thumbs + "/P2002_t.png").getPixel(0, 0), shown.getPixel(0, 0));
	}

	@Test
	public void browsingLeavesNoCursorThreadOrButtonBehind() throws Exception {
		MainUI main = loaded("Products");
		View cats = main.findViewById(R.id.prodtableL), rel = main.findViewById(R.id.prodRelM);
		click(cats, "Personal care");
		// These baselines are taken after the first category is shown: the ShadowCloseGuard
		// reports of unclosed resources and the live pool threads. Browsing after this point must
		// add to neither.
		int cursors = ShadowCloseGuard.getErrors().size(), threads = pools();
		click(cats, "Nutrition");
		tap(grid(rel, 0), 1);
		main.onBackPressed();
		click(cats, "Personal care");
		assertEquals(cursors, ShadowCloseGuard.getErrors().size());
		assertEquals(threads, pools());
		tab(main, "Home");
		tab(main, "Products");
		// Pager page 2 is taken as the ProductsFrag, and after the tab is left and reopened its
		// buttons list must still hold exactly 2.
		assertEquals(2, ((ProductsFrag) main.adapter.getItem(2)).buttons.size());
	}

	private static int pools() {
		// Counts live threads whose names start with pool-, the prefix that the default thread
		// factory of Executors uses, so a rise means an executor was left running.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("pool-"))
				n++;
		return n;
	}

	private MainUI loaded(String tab) throws Exception {
		server = TestContent.serve();
		TestContent.load();
		return open(tab);
	}

	private static String cartCount(View rel, int grid) {
		// Returns the text of the cart button on the first item of the given grid; the text is
		// blank while nothing has been added.
		return ((Button) grid(rel, grid).getChildAt(0).findViewById(R.id.buttonCart)).getText().toString();
	}
}
