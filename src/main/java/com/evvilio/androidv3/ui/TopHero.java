/*
 * Fills one summary layout from the first Top row by ordering. The title is shown in green, the
 * date is reformatted, and the thumbnail loads through ImageManager. The row's product id is kept
 * in pid, and a tap anywhere on the view posts it as a prodPass on the event bus. The loader is
 * restarted each time the view is made.
 */
package com.evvilio.androidv3.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.ImageManager;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.prodPass;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.QueryInterfaces.TopInterface;

// The first top product, big, on the home page; a tap opens it in the Products tab.
public class TopHero extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	TextView titleV;
	ImageView imageV;
	TextView dateV;
	String pid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recipe_summary,
				container, false);
		titleV = (TextView) view.findViewById(R.id.titleField);
		imageV = (ImageView) view.findViewById(R.id.ImageView1);
		dateV = (TextView) view.findViewById(R.id.dateField);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Until the first load has finished, pid is still null, and a tap posts a prodPass
				// with a null id.
				EvvilioApp.getEventBus().post(new prodPass(pid));
			}
		});

		getLoaderManager().restartLoader(555, null, this);
		return view;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// "limit 1" after the ORDER BY term keeps only the lowest ordering.
		return new CursorLoader(getActivity(),
				EvvilioContract.Top.CONTENT_URI, TopInterface.PROJECTION,
				null, null, "ordering ASC limit 1");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// moveToFirst is false on an empty result; the views then keep whatever they showed
		// before.
		if (!cursor.moveToFirst()) {
			return;
		}
		pid = cursor.getString(TopInterface.PID);
		titleV.setText(cursor.getString(TopInterface.TITLE));
		titleV.setTextColor(getResources().getColor(R.color.newaysgreen));
		// Same format as the grid, e.g. "2013-10-02T13:00" becomes "2013/10/02 13:00".
		dateV.setText(cursor.getString(TopInterface.NEWS_PUBLISHED_ON)
				.replace("T", " ").replace("-", "/"));

		// Tag first, because ImageManager sets the bitmap only while the tag equals this URL. If a
		// later load changes the tag, the older result is dropped.
		imageV.setTag(cursor.getString(TopInterface.IMG));
		// A new ImageManager for each load; its background thread posts the bitmap back to the UI
		// thread.
		new ImageManager(getActivity()).displayImage(
				cursor.getString(TopInterface.IMG), getActivity(), imageV);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
