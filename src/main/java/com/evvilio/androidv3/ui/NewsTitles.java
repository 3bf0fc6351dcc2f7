/*
 * Shows a fixed five-row list of news categories, each with an icon, a localized title and the
 * number of stored news items in that category, and reports the chosen category to the host
 * activity. onAttach binds the host as the listener. onCreate runs one count query per category
 * against the news provider and feeds parallel icon, title and count arrays into a SimpleAdapter.
 * onListItemClick turns a row position back into that row's category pattern. The checked position
 * survives recreation through the "curChoice" bundle key.
 */
package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTitles extends SherlockListFragment {

	SimpleAdapter adapter;
	OnHeadlineSelectedListener mCallback;
	boolean mDualPane;
	/**
	 * Saved under "curChoice" in onSaveInstanceState and read back in both onCreate and
	 * onCreateView; it stays 0 when there is no saved state.
	 */
	int mCurCheckPosition = 0;
	ArrayList<String> icons;

	Resources resources;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}

		return inflater.inflate(R.layout.newsfragbase, container, false);

	}

	/**
	 * The container Activity must implement this interface so the frag can
	 * deliver messages
	 */
	public interface OnHeadlineSelectedListener {
		/**
		 * Called by NewsTitles when a list item is selected
		 */
		public void onArticleSelected(String cat_id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast is the only check, so a host without the interface fails at attach time
			// rather than on the first click.
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Writes one string into the app-private "com.evvilio.prefs" file; commit() writes
	 * synchronously and its boolean result is ignored.
	 */
	private void putSaveString(String key, String val) {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"com.evvilio.prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, val);
		editor.commit();
	}

	private String localize(int r) {
		return getActivity().getString(r);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the "activity" preference with "NT" every time this fragment is created.
		putSaveString("activity", "NT");

		// icons, titles and the counts below are parallel arrays: index i of each describes list
		// row i. onListItemClick relies on the same order (truck, other, campaign, event, product)
		// to pick a category.
		int icons[] = { R.drawable.truckicon, R.drawable.othersicon,R.drawable.campaignicon, R.drawable.eventicon,
				R.drawable.productsicon };
		String titles[] = { localize(R.string.truck), localize(R.string.other),localize(R.string.campaign), localize(R.string.event),
				 localize(R.string.product) };

		String[] catCnts = new String[titles.length];

		// Each query below matches this column with LIKE against one category id wrapped in %, so
		// a row counts if its category text contains that id anywhere.
		String Categ = "category";

		// News count per category
		Cursor c1 = getActivity()
				.getContentResolver()
				.query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION,
						Categ + " LIKE ?",
						new String[] { "%8eb08aef-acfc-4abf-bb41-84374196f5c9%" },
						"sorting_timestamp ASC");

		c1.moveToFirst();
		c1.moveToNext();
		c1.close();
		String truckCnt = Integer.toString(c1.getCount());

		Cursor c2 = getActivity()
				.getContentResolver()
				.query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION,
						Categ + " LIKE ?",
						new String[] { "%69403392-1b4f-4883-8324-c5883e5cbf2a%" },
						"sorting_timestamp ASC");
		c2.moveToFirst();
		c2.moveToNext();
		c2.close();
		String othersCnt = Integer.toString(c2.getCount());

		Cursor c3 = getActivity()
				.getContentResolver()
				.query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION,
						Categ + " LIKE ?",
						new String[] { "%95d0c180-78ea-40bd-8b11-9f63f0151b6a%" },
						"sorting_timestamp ASC");
		c3.moveToFirst();
		c3.moveToNext();
		c3.close();
		String cmpgnCnt = Integer.toString(c3.getCount());

		Cursor c4 = getActivity()
				.getContentResolver()
				.query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION,
						Categ + " LIKE ?",
						new String[] { "%e4ab6304-a14b-469f-8620-8612fc670b48%" },
						"sorting_timestamp ASC");
		c4.moveToFirst();
		c4.moveToNext();
		c4.close();
		String eventCnt = Integer.toString(c4.getCount());

		Cursor c5 = getActivity()
				.getContentResolver()
				.query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION,
						Categ + " LIKE ?",
						new String[] { "%907a86a9-6da2-4a02-970c-4a8e43ec3a56%" },
						"sorting_timestamp ASC");
		c5.moveToFirst();
		c5.moveToNext();
		c5.close();
		String prodCnt = Integer.toString(c5.getCount());

		// The leading space separates the count from the title, so seven matching rows show as "
		// 7".
		catCnts[0] = " " + truckCnt;
		catCnts[1] = " " + othersCnt;
		catCnts[2] = " " + cmpgnCnt;
		catCnts[3] = " " + eventCnt;
		catCnts[4] = " " + prodCnt;

		List<Map<String, String>> NewsCatList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < icons.length; i++) {

			HashMap<String, String> hm = new HashMap<String, String>();

			// The resource id is stored as a decimal string because SimpleAdapter binds strings,
			// and for an ImageView it parses a numeric string back into a resource id.
			hm.put("icon", Integer.toString(icons[i]));
			hm.put("title", titles[i]);
			hm.put("cts", catCnts[i]);
			NewsCatList.add(hm);

		}

		String from[] = { "icon", "title", "cts" };

		adapter = new SimpleAdapter(getActivity(), NewsCatList,
				R.layout.newsfraglist1, from, new int[] { R.id.iconImg,
						R.id.titleField, R.id.count });

		setListAdapter(adapter);

		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}

	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);

	}

	/**
	 * Column list shared by the five count queries; each constant is that column's index within
	 * PROJECTION, e.g. CAT is 4 for "category".
	 */
	private interface NewsQuery {
		String[] PROJECTION = { "_id",
				"name",
				"content",
				"published_on",
				"category", };

		int _ID = 0;
		int NEWS_TITLE = 1;
		int NEWS_CONTENT = 2;
		int NEWS_PUBLISHED_ON = 3;
		int CAT = 4;

	}

	/**
	 * Positions outside 0 to 4 match no branch and send nothing to the host.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		// each list position maps to one news category id
		if (position == 0) {
			// The value sent is the same %-wrapped pattern as this row's count query in onCreate,
			// not the bare id.
			String categoryId = "%8eb08aef-acfc-4abf-bb41-84374196f5c9%";
			mCallback.onArticleSelected(categoryId);
		}

		if (position == 1) {
			String categoryId = "%69403392-1b4f-4883-8324-c5883e5cbf2a%";
			mCallback.onArticleSelected(categoryId);
		}
		
		if (position == 2) {
			String categoryId = "%95d0c180-78ea-40bd-8b11-9f63f0151b6a%";
			mCallback.onArticleSelected(categoryId);
		}
		
		if (position == 3) {
			String categoryId = "%e4ab6304-a14b-469f-8620-8612fc670b48%";
			mCallback.onArticleSelected(categoryId);
		}

		
		if (position == 4) {
			String categoryId = "%907a86a9-6da2-4a02-970c-4a8e43ec3a56%";
			mCallback.onArticleSelected(categoryId);
		}


	}
}
