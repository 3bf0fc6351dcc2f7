/*
 * Adds products from the Products tab, opens the cart from the menu and checks the ProductCheckout
 * list, where each row shows unit price, count and line total. The plus and minus buttons change a
 * row, the clear button empties the list, and Home returns to MainUI while finishing the cart.
 */
package com.evvilio.androidv3.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CartTest extends Screens {

	@Test
	public void cartListsCountsAndLineTotalsChangesAndClears() throws Exception {
		tab(main, "Products");
		View rel = main.findViewById(R.id.prodRelM);
		// Two adds of product 0 and one of product 1 give the rows checked below: 2 × ¥2,800.00 =
		// ¥5,600.00 and 1 × ¥2,400.00 = ¥2,400.00.
		press(rel, 0, R.id.buttonAdd);
		press(rel, 0, R.id.buttonAdd);
		press(rel, 1, R.id.buttonAdd);
		shadowOf(main).clickMenuItem(R.id.Cart);
		ProductCheckout cart = Robolectric.buildActivity(ProductCheckout.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		ListView list = (ListView) cart.findViewById(R.id.checkoutlist);
		assertEquals(asList("Test Aloe face wash", "Our aloe face wash.", "¥2,800.00", "-", "2", "+", "¥5,600.00",
				"Test Herbal shampoo", "Our herbal shampoo.", "¥2,400.00", "-", "1", "+", "¥2,400.00"), texts(list));

		// A third unit of the first product raises its total to 3 × ¥2,800.00 = ¥8,400.00;
		// removing the only unit of the second product drops its row, leaving one.
		list.getChildAt(0).findViewById(R.id.CoutbuttonAdd).performClick();
		idle();
		assertTrue(texts(list.getChildAt(0)).containsAll(asList("3", "¥8,400.00")));
		list.getChildAt(1).findViewById(R.id.CoutbuttonRemove).performClick();
		idle();
		assertEquals(1, list.getCount());
		cart.findViewById(R.id.clearbutton).performClick();
		idle();
		assertEquals(0, list.getCount());

		shadowOf(cart).clickMenuItem(android.R.id.home);
		Intent back = shadowOf(cart).getNextStartedActivity();
		assertEquals(MainUI.class.getName(), back.getComponent().getClassName());
		assertTrue(cart.isFinishing());
	}
}
