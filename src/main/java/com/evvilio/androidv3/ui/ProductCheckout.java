/*
 * Shows the shopping cart: each product row whose count is not zero, with thumbnail, name,
 * description, unit price, quantity, add and remove buttons and a line total. A CursorLoader
 * queries the product provider and hands the cursor to a SimpleCursorAdapter whose ViewBinder
 * formats each cell. The add, remove and clear buttons write new counts back through
 * ContentResolver update calls. The action bar's home button opens MainUI and closes this screen.
 */
package com.evvilio.androidv3.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.ImageDiskWorker;
import com.evvilio.androidv3.util.QueryInterfaces;

import java.text.DecimalFormat;

public class ProductCheckout extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	SimpleCursorAdapter adapter;
	boolean begin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_checkout);

		ListView lv = (ListView) findViewById(R.id.checkoutlist);

		begin = false;

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(true);
		ab.setLogo(R.drawable.back_home);

		Button clearbtn = (Button) findViewById(R.id.clearbutton);
		clearbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				clearAll();

			}
		});

		// "count" appears four times so the quantity text, both buttons and the line total each
		// get a bind call; from and to pair up by position, so both arrays must keep the same
		// length and order.
		String from[] = { "thumbnail",
				"name",
				"description",
				"price",
				"count", "count",
				"count", "count" };

		// defines the views (by ID) that need to be bound to the corresponding
		// FROM array values
		int to[] = { R.id.checkoutImg, R.id.title, R.id.description,
				R.id.price, R.id.itemCount, R.id.CoutbuttonAdd,
				R.id.CoutbuttonRemove, R.id.itemtotprice };

		adapter = new SimpleCursorAdapter(this, R.layout.product_checkout_item,
				null, from, to, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			// A view whose id matches none of the branches below returns false and falls back to
			// SimpleCursorAdapter's default binding of the column value.
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {

				if (view.getId() == R.id.checkoutImg) {

					String thumb = cursor.getString(cursor
							.getColumnIndex("thumbnail"));
					ImageDiskWorker iw = new ImageDiskWorker();

					// Looks up a 160 by 80 thumbnail in the "products" store; on null, thumbProc
					// runs for the same address and the lookup is repeated once, and its result,
					// possibly null, is set on the view.
					Bitmap b = iw.getThumbnail(thumb, 160, 80,
							getApplicationContext(), "products");

					if (b != null) {
						((ImageView) view).setImageBitmap(b);
					} else {
						iw.thumbProc(thumb, getApplicationContext(),
								"products", 2);
						((ImageView) view).setImageBitmap(iw.getThumbnail(
								thumb, 160, 80, getApplicationContext(),
								"products"));
					}

					return true;

				} else if (view.getId() == R.id.title) {

					String TitleN = "name";

					String Title = cursor.getString(cursor
							.getColumnIndex(TitleN));
					((TextView) view).setText(Title);
					((TextView) view).setTextColor(getResources().getColor(
							R.color.newaysgreen));

					return true;
				} else if (view.getId() == R.id.price) {

					String price = cursor.getString(cursor
							.getColumnIndex("price"));

					// Prefixes the localized yen string to the formatted price, so a price of
					// "1500" shows as that prefix followed by "1,500.00".
					String priceStr = localize(R.string.yen)
							+ formatNumber(price);

					((TextView) view).setText(priceStr);

					return true;

				} else if (view.getId() == R.id.description) {

					String des = cursor
							.getString(cursor
									.getColumnIndex("description"));

					((TextView) view).setText(des);

					return true;
				} else if (view.getId() == R.id.count) {

					String cnt = cursor.getString(cursor
							.getColumnIndex("count"));

					((TextView) view).setText(cnt);

					return true;
				} else if (view.getId() == R.id.itemtotprice) {

					// Line total is unit price times quantity as ints: price 1200 with count 3
					// gives 3600, shown as the yen prefix plus "3,600.00".
					Integer cnt = cursor.getInt(cursor
							.getColumnIndex("count"));
					Integer price = cursor.getInt(cursor
							.getColumnIndex("price"));

					Integer totalPrice = price * cnt;

					String finalprice = localize(R.string.yen)
							+ formatNumber(Integer.toString(totalPrice));

					((TextView) view).setText(finalprice);

					return true;
				} else if (view.getId() == R.id.CoutbuttonAdd) {

					((Button) view).setBackgroundColor(Color.TRANSPARENT);

					// count and pid are captured when the row is bound, so a click sends the
					// quantity the row showed at bind time and the update starts from that value.
					final int count = cursor.getInt(cursor
							.getColumnIndex("count"));

					final String pid = cursor
							.getString(cursor
									.getColumnIndex("product_id"));

					((Button) view).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							cartUpdate("add", count, pid);

						}
					});
				
					return true;
				} else if (view.getId() == R.id.CoutbuttonRemove) {

					((Button) view).setBackgroundColor(Color.TRANSPARENT);

					final int count = cursor.getInt(cursor
							.getColumnIndex("count"));

					final String pid = cursor
							.getString(cursor
									.getColumnIndex("product_id"));

					((Button) view).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {

							cartUpdate("remove", count, pid);

						}
					});

					return true;
				}

				return false;
			}
		});

		lv.setAdapter(adapter);

		// Loader id 9999 identifies the cart query; the adapter starts with a null cursor and
		// receives rows only in onLoadFinished.
		getSupportLoaderManager().initLoader(9999, null, this);

	}

	/**
	 * Parses the string as a double and formats with grouping and exactly two decimals, e.g.
	 * "1234567" becomes "1,234,567.00"; a zero integer part is dropped, so 0.5 gives ".50". A
	 * non-numeric string makes parseDouble throw.
	 */
	private String formatNumber(String number) {

		double amount = Double.parseDouble(number);
		DecimalFormat formatter = new DecimalFormat("#,###.00");

		return formatter.format(amount);
	}

	private String localize(int r) {
		return getBaseContext().getString(r);
	}

	/**
	 * Writes count plus or minus one to the rows whose product_id equals id_string; a type other
	 * than "add" or "remove" changes nothing.
	 */
	private void cartUpdate(String type, int count, String id_string) {
		ContentValues values = new ContentValues();

		if (type.equals("add")) {
			values.put("count", count + 1);
			getContentResolver().update(EvvilioContract.Product.CONTENT_URI,
					values, "product_id=?", new String[] { id_string });

		}

		else if (type.equals("remove")) {

			// A remove at zero is ignored, so this path never stores a negative count.
			if (count > 0) {

				// remove 1
				values.put("count", count - 1);
				getContentResolver().update(EvvilioContract.Product.CONTENT_URI,
						values, "product_id=?", new String[] { id_string });
			}

		}

	}

	/**
	 * The null selection sets count to 0 on every product row, which empties the cart because the
	 * loader only selects rows whose count is not "0".
	 */
	private void clearAll() {
		ContentValues values = new ContentValues();
		values.put("count", 0);
		getContentResolver().update(EvvilioContract.Product.CONTENT_URI, values,
				null, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean value = true;

		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button, back home
		case android.R.id.home:

			// mainpage.
			Intent mainPageIntent = new Intent(getApplicationContext(),
					MainUI.class);

			startActivity(mainPageIntent);
			// finish() takes this screen off the back stack, so going back from MainUI does not
			// return to the cart.
			finish();

			break;

		default:
			value = super.onOptionsItemSelected(item);
		}

		return value;

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// load from content uris

		// only products that are in the cart
		String countColumn = "count";

		// Selects rows whose count differs from the bound argument "0", oldest insertion first.
		String q = countColumn + "!= ?";

		return new CursorLoader(this, EvvilioContract.Product.CONTENT_URI,
				QueryInterfaces.ProductInterface.PROJECTION,
				q, new String[] { "0" },
				"insertion_timestamp ASC");

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// set view stuff
		TextView qty = (TextView) findViewById(R.id.qty);
		TextView totQty = (TextView) findViewById(R.id.totQty);
		TextView cost = (TextView) findViewById(R.id.cost);
		TextView pv = (TextView) findViewById(R.id.pv);
		TextView tax = (TextView) findViewById(R.id.tax);
		TextView balance = (TextView) findViewById(R.id.balance);

		while (cursor.moveToNext()) {

		}

		// changeCursor closes the cursor the adapter held before; onLoaderReset passes null so the
		// adapter releases the loader's cursor.
		adapter.changeCursor(cursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.changeCursor(null);
	}

}
