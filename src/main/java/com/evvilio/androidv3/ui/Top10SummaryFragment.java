/*
 * Shows up to ten rows of the Top table in a TwoWayGridView and posts a prodPass with a row's
 * product id when that row is tapped. A CursorLoader reads the rows by ordering. onLoadFinished
 * copies their product ids into pids, in cursor order, and then hands the cursor to the
 * SimpleCursorAdapter. The adapter's ViewBinder fills in each title, thumbnail and date.
 * Thumbnails load through ImageManager, which matches each result to its cell by the URL tagged on
 * the ImageView.
 */
package com.evvilio.androidv3.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.ImageManager;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.prodPass;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.QueryInterfaces.TopInterface;

import java.util.ArrayList;
import java.util.List;

public class Top10SummaryFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private TwoWayGridView mImageGrid;
	SimpleCursorAdapter adapterS1;
	ImageManager imageManager;

	// product id for passing
	List<String> pids = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.twowaygridrecipe1, container,
				false);

		mImageGrid = (TwoWayGridView) view.findViewById(R.id.gridview);
		imageManager = new ImageManager(getActivity());

		// restartLoader drops any earlier load for id 777 and queries again each time the view is
		// made; the rows arrive in onLoadFinished.
		getLoaderManager().restartLoader(777, null, this);

		// These columns only decide which views the binder is called for; the binder reads values
		// by TopInterface index and ignores columnIndex.
		String from[] = { "name", "thumbnail", "published_on" };
		int to[] = { R.id.titleField, R.id.ImageView1, R.id.dateField };

		adapterS1 = new SimpleCursorAdapter(getActivity(),
				R.layout.fragment_recipe_summary, null, from, to, 0);
		adapterS1.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			public boolean setViewValue(View view, Cursor current,
					int columnIndex) {

				if (view.getId() == R.id.titleField) {
					((TextView) view).setText(current.getString(TopInterface.TITLE));
					((TextView) view).setTextColor(getResources().getColor(
							R.color.newaysgreen));
					return true;
				} else if (view.getId() == R.id.ImageView1) {
					String thumb = current.getString(TopInterface.IMG);
					// The tag must be set before displayImage, because ImageManager sets the
					// bitmap only if the view's tag still equals this URL. A recycled cell that
					// has since been rebound to another row ignores the late result.
					view.setTag(thumb);
					imageManager.displayImage(thumb, getActivity(), (ImageView) view);
					return true;
				} else if (view.getId() == R.id.dateField) {
					// Replaces T with a space and dashes with slashes, e.g. "2013-10-02T13:00"
					// becomes "2013/10/02 13:00".
					String published = current.getString(TopInterface.NEWS_PUBLISHED_ON);
					((TextView) view).setText(published.replace("T", " ").replace("-", "/"));
					return true;
				}
				// Any other view falls back to SimpleCursorAdapter's default binding.
				return false;
			}
		});

		mImageGrid.setAdapter(adapterS1);
		mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

			public void onItemClick(TwoWayAdapterView parent, View v,
					int position, long id) {
				// position indexes pids, which was filled in the same cursor order the adapter
				// shows, so the id matches the tapped cell.
				EvvilioApp.getEventBus().post(new prodPass(pids.get(position)));
			}
		});

		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The sort string ends in "limit 10"; used after ORDER BY, it caps the result at ten rows.
		return new CursorLoader(getActivity(),
				EvvilioContract.Top.CONTENT_URI, TopInterface.PROJECTION,
				null, null, "ordering ASC limit 10");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// pids is rebuilt before the adapter gets the new cursor, so taps index the rows now
		// shown.
		pids.clear();
		// Rewinds before the loop, since the cursor may not be at its start. Leaving it at the end
		// is harmless, because the adapter positions the cursor itself for each row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			pids.add(cursor.getString(TopInterface.PID));
		}
		adapterS1.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// With no cursor, the grid shows no rows.
		adapterS1.changeCursor(null);
	}
}
