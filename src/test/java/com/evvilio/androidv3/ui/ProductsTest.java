package com.evvilio.androidv3.ui;

import static com.evvilio.androidv3.ui.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		click(cats, "Personal care");
		press(rel, 0, R.id.buttonCart);
		assertEquals(ProductCheckout.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(cats, "Nutrition");
		assertTrue(texts(rel).containsAll(asList("Supplements", "Test Green tea drink", "Test Multivitamin")));
		for (int i = 0; i < 2; i++)
			assertNotNull(((ImageView) grid(rel, 0).getChildAt(i).findViewById(R.id.ImageView1)).getDrawable());
		assertFalse(texts(rel).contains("Test Aloe face wash"));
		tap(grid(rel, 0), 1);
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
		tap(grid(rel, 1), 0);
		assertTrue(texts(rel).contains("Personal care > Hair care"));
		main.onBackPressed();
		idle();
		press(rel, 0, R.id.buttonAdd);
		assertEquals("1", cartCount(rel, 0));
		assertTrue(texts(rel).containsAll(asList("Skin care", "Hair care")));
	}

	private MainUI loaded(String tab) throws Exception {
		server = TestContent.serve();
		TestContent.load();
		return open(tab);
	}

	private static String cartCount(View rel, int grid) {
		return ((Button) grid(rel, grid).getChildAt(0).findViewById(R.id.buttonCart)).getText().toString();
	}
}
