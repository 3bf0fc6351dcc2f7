/*
 * Shows up to ten recipes in a two-way grid, each cell with title, image and publish date, and
 * posts the tapped recipe's id and category name on the app event bus. A CursorLoader reads the
 * recipes provider. onLoadFinished swaps the cursor into a SimpleCursorAdapter and copies the id
 * and category columns into two lists whose indexes match grid positions. The begin flag decides
 * whether the loader is initialised or restarted when the view is created.
 */
package com.evvilio.androidv3.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.recipePass;
import com.evvilio.androidv3.util.ImageDiskWorker;
import com.evvilio.androidv3.util.QueryInterfaces;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RecipeSummaryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private TwoWayGridView mImageGrid;
	SimpleCursorAdapter adapterS1;
	boolean begin;

	// recipe id for passing
	List<String> recipe_ids = new ArrayList<String>();
	List<String> cats = new ArrayList<String>();

	Resources resources;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// begin is true only for the first onCreateView after this instance is created; later view
		// recreations restart loader 666 so the query runs again.
		begin = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.twowaygridrecipe1, container,
				false);

		mImageGrid = (TwoWayGridView) view.findViewById(R.id.gridview);

		if (begin) {
			getLoaderManager().initLoader(666, null, this);
		} else {
			getLoaderManager().restartLoader(666, null, this);
		}

		begin = false;

		String from[] = { "title",
				"image_top",
				"published_timestamp", };

		// defines the views (by ID) that need to be bound to the corresponding
		// FROM array values
		int to[] = { R.id.titleField, R.id.ImageView1,R.id.dateField };

		adapterS1 = new SimpleCursorAdapter(getActivity(),
				R.layout.fragment_recipe_summary, null, from, to, 0);
		adapterS1.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			public boolean setViewValue(View view, Cursor current,
					int columnIndex) {

				if (view.getId() == R.id.titleField) {

					String title = current.getString(QueryInterfaces.RecipeInterface.TITLE);

					((TextView) view).setText(title);
					((TextView) view).setTextColor(getResources().getColor(
							R.color.newaysgreen));

					return true;

				} else if (view.getId() == R.id.ImageView1) {

					// The image address is built from the recipe ID with a .png suffix; a null
					// lookup triggers thumbProc and one more lookup in the "recipes" store.
					String id = current.getString(QueryInterfaces.RecipeInterface.ID);
					String thumb = "http://media.example/api/recipe/pictures/"
							+ id + ".png";

					ImageDiskWorker iw = new ImageDiskWorker();

					Bitmap b = iw.getThumbnail(thumb, 160, 80, getActivity(),
							"recipes");

					if (b != null) {
						((ImageView) view).setImageBitmap(b);
					} else {
						iw.thumbProc(thumb, getActivity(), "recipes", 4);
						((ImageView) view).setImageBitmap(iw.getThumbnail(
								thumb, 160, 80, getActivity(), "recipes"));
					}

					return true;
				} else if (view.getId() == R.id.dateField) {

					String published = current.getString(QueryInterfaces.RecipeInterface.TSTAMP);

					// stored in seconds
					long dateNum = Long.parseLong(published) * 1000;

					// The multiplication above turns seconds into milliseconds, e.g. 86400 becomes
					// 86400000; getDate yields yyyy-MM-dd and the replace turns it into
					// yyyy/MM/dd.
					String dateText = getDate(dateNum);

					dateText = dateText.replace("-", "/");

					((TextView) view).setText(dateText);

					return true;

				}

				return false;
			}
		});

		 mImageGrid.setAdapter(adapterS1);
		 mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()
		 {
		
		 public void onItemClick(TwoWayAdapterView parent, View v,
		 int position, long id) {
		
		 // position indexes recipe_ids and cats directly; both are filled from the same cursor
		 // rows in the same order, so they line up with the adapter's rows.
		 EvvilioApp.getEventBus().post(
		 new recipePass(recipe_ids.get(position),cats.get(position)));
		
		 }
		
		 });

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Queries all recipes with the recipe projection, earliest sorting_timestamp first; the sort
	 * string also carries "limit 10" to cap the rows when the provider places it in its SQL.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// load from content uris

		return new CursorLoader(getActivity(),
				EvvilioContract.Recipes.CONTENT_URI, QueryInterfaces.RecipeInterface.PROJECTION,
				null, null,

				"sorting_timestamp ASC limit 10");

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		recipe_ids.clear();
		cats.clear();
		// Rewinds to before the first row, since a delivered cursor may already sit past its
		// start; the loop then copies one id and one category name per row.
		cursor.moveToPosition(-1);

		while (cursor.moveToNext()) {

			recipe_ids.add(cursor.getString(QueryInterfaces.RecipeInterface.ID));
			cats.add(cursor.getString(QueryInterfaces.RecipeInterface.CAT_NAME));

		}

		adapterS1.swapCursor(cursor);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapterS1.swapCursor(null);
	}

	/**
	 * Builds a Calendar from the millisecond time in the default time zone and formats it with
	 * Android's DateFormat pattern yyyy-MM-dd.
	 */
	private String getDate(long time) {
		Calendar cal = Calendar.getInstance(Locale.JAPAN);
		cal.setTimeInMillis(time);
		return DateFormat
				.format("yyyy-MM-dd", cal).toString();
	}

}
