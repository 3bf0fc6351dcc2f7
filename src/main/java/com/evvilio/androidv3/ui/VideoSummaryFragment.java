/*
 * Shows the videos returned by the database's getPodcasts10 query in a two-way grid. When a cell
 * is tapped, it posts a podcastPass carrying that video's URL on the application event bus. The
 * list and adapter are built once in onCreate, before any view exists, and onCreateView attaches
 * that same adapter to the grid.
 */
package com.evvilio.androidv3.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.Podcast;
import com.evvilio.PodcastAdapter;
import com.evvilio.PodcastDBAdapter;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.podcastPass;
import com.evvilio.androidv3.util.LogUtils;

import java.util.ArrayList;

public class VideoSummaryFragment extends Fragment{

    private static final String TAG = LogUtils.makeLogTag(VideoSummaryFragment.class);

	private ArrayList<Podcast> allvideos;
	private PodcastAdapter p_adapter;
	private TwoWayGridView mImageGrid;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    allvideos=new ArrayList<Podcast>();
	    // Loading must come before the adapter is built because getPodcasts replaces allvideos
	    // with a new list, and the adapter has to wrap that list rather than the empty one.
	    getPodcasts();
		p_adapter = new PodcastAdapter(getActivity(), R.layout.twowaygridvidsum, allvideos, "sum");

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.twowaygridvidsum, container, false);
		
		mImageGrid = (TwoWayGridView)view.findViewById(R.id.gridview);
		mImageGrid.setAdapter(p_adapter);
		mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(TwoWayAdapterView parent, View v, int position, long id) {
	            // position indexes allvideos directly, since that is the list and order the
	            // adapter was given.
	            Podcast p = allvideos.get(position);
				EvvilioApp.getEventBus().post(new podcastPass(p.url));
	        }
	    });
		
		return view;
    }

	private void getPodcasts() {
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
		db.open();
		allvideos = db.getPodcasts10();
		db.close();
	}
	
}
