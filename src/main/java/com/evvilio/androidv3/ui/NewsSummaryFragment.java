/*
 * Shows the ten earliest news rows by sorting_timestamp as a two-way grid of summary cards and
 * passes the tapped row's category and uuid to the host activity. The cursor is queried once in
 * onCreate, handed to NewsSummaryAdapter and closed in onDestroy. A tap queries the same ten rows
 * again, reads the category and uuid at the tapped position, and sends them through
 * OnHeadlineSelectedListener.
 */
package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.LogUtils;

import java.util.ArrayList;

public class NewsSummaryFragment extends Fragment {

    /**
     * Owned by this fragment: opened in onCreate, shown by nsAdapter, closed in onDestroy.
     */
    Cursor c;
    private TwoWayGridView mImageGrid;
    private NewsSummaryAdapter nsAdapter;
    private GridView nGrid;
    /**
     * Five localized category names in a fixed order, filled in onCreate.
     */
    ArrayList<String> categories;
    private static final String TAG = LogUtils.makeLogTag(NewsSummaryFragment.class);
	SimpleCursorAdapter mAdapter;
	Resources resources;
    // Container Activity must implement this interface
	public interface OnHeadlineSelectedListener {
	   	/**
	   	 * Receives the category id and the uuid of the tapped card.
	   	 */
	   	public void onArticleSelectedNewsSum(String category, String guid);
	   }
    
    OnHeadlineSelectedListener mCallback;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
       
    }
    
    @Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception

	    try {
	        mCallback = (OnHeadlineSelectedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement OnHeadlineSelectedListener");
	    }
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        nsAdapter = new NewsSummaryAdapter(getActivity());
        // "limit 10" is added to the sort order, so only the first ten rows in ascending
        // sorting_timestamp order are returned.
        c = getActivity().getContentResolver().query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION, null, null, "sorting_timestamp ASC limit 10");
    
        // Returns false on an empty result, and the grid then shows no cards.
        c.moveToFirst();
        nsAdapter.changeCursor(c);
        
        categories = new ArrayList<String>();
        
        	categories.add(resources.getString(R.string.truck));
        	categories.add(resources.getString(R.string.other));
        	categories.add(resources.getString(R.string.campaign));
        	categories.add(resources.getString(R.string.event));
        	categories.add(resources.getString(R.string.product));

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the views are gone, so the adapter no longer draws from the closed cursor.
        c.close();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twowaygrid, container, false);
     // Find the grid by id
        mImageGrid = (TwoWayGridView) view.findViewById(R.id.gridview);

        // assign the adapter to the gridview
        mImageGrid.setAdapter(nsAdapter);
        
        // color and then set it when you select
        mImageGrid.setSelector(R.color.honeycombish_blue);
        mImageGrid.setBackgroundDrawable(resources.getDrawable(R.drawable.menu_vertical_split));
        // On the select of an item send the info to the container
        // activity so it can be sent to the correct news details and other fragments.
        mImageGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (TwoWayAdapterView parent, View v, int position, long id) {            
                cursorCheck(position);
            }
        });
        
        return view;

    }
    
    
    // function called with the position of which summary was clicked and
    // send this position of object along with the category information
    // to the container activity so it can distribute to others as needed.
    private void cursorCheck(int position) {
    	// A fresh query must return rows in the grid's order for the position to match the tapped
    	// card; a position at or beyond its row count makes get throw IndexOutOfBoundsException.
    	final ArrayList<String> guids =new ArrayList<String>();
    	final ArrayList<String> cats =new ArrayList<String>();
    	Cursor cursor = getActivity().getContentResolver().query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION, null, null, "sorting_timestamp ASC limit 10");
		while(cursor.moveToNext()){
			String cat = cursor.getString(NewsQuery.CAT);
			String guid = cursor.getString(NewsQuery.guid);
			
			guids.add(guid);
			cats.add(cat);
			
		}
		cursor.close();
		String Cat = cats.get(position);
		String guid = guids.get(position);

		mCallback.onArticleSelectedNewsSum(Cat, guid);
	}
    
    // Column/Row info from the content provider.
    private interface NewsQuery{
    	/**
    	 * Six columns, with uuid at index 5; the constants below must follow this order.
    	 */
    	String[] PROJECTION ={
    			"_id",
    			"name",
    			"content",
    			"published_on",
    			"category",
    			"uuid"
    	};
    	
    	int _ID = 0;
    	int NEWS_TITLE = 1;
    	int NEWS_CONTENT = 2;
    	int NEWS_PUBLISHED_ON = 3;
    	int CAT = 4;
    	int guid = 5;
    }
    
    private class NewsSummaryAdapter extends  CursorAdapter{
    	 private Context context;
    	public NewsSummaryAdapter(Context context) {
            // No cursor at first and no automatic requery; onCreate supplies the cursor through
            // changeCursor.
            super(context, null, false);
            
        }

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
				
				final String newsTitle = cursor.getString(NewsQuery.NEWS_TITLE);
				final String newsSummary = cursor.getString(NewsQuery.NEWS_CONTENT);
				final String newsPublished = cursor.getString(NewsQuery.NEWS_PUBLISHED_ON);
				
				final String CAT = cursor.getString(NewsQuery.CAT);

				
				// Find the different views in the news summary area.
				
				TextView titleView = (TextView) view.findViewById(R.id.titleField);
				TextView summaryView = (TextView) view.findViewById(R.id.summaryField);
				TextView dateView = (TextView) view.findViewById(R.id.dateField);
				ImageView imgView = (ImageView) view.findViewById(R.id.checkoutImg);
				// switch based on category, if it matches show the corresponding logo.
				if(CAT.equalsIgnoreCase("e4ab6304-a14b-469f-8620-8612fc670b48")){
					imgView.setImageResource(R.drawable.eventicon);
				}
				if(CAT.equalsIgnoreCase("95d0c180-78ea-40bd-8b11-9f63f0151b6a")){
					imgView.setImageResource(R.drawable.campaignicon);
				}
				if(CAT.equalsIgnoreCase("69403392-1b4f-4883-8324-c5883e5cbf2a")){
					imgView.setImageResource(R.drawable.othersicon);
				}
				if(CAT.equalsIgnoreCase("907a86a9-6da2-4a02-970c-4a8e43ec3a56")){
					imgView.setImageResource(R.drawable.productsicon);
				}
				if(CAT.equalsIgnoreCase("8eb08aef-acfc-4abf-bb41-84374196f5c9")){
					imgView.setImageResource(R.drawable.truckicon);
				}
				titleView.setText(newsTitle);         
				titleView.setTextColor(resources.getColor(R.color.newaysgreen));
                String newsSummary2 = newsSummary.replaceAll("<title>.*</title>","").replaceAll("<h1>.*</h1>","").replaceAll("<small>.*</small>","");
				summaryView.setText(Html.fromHtml(newsSummary2));
                
				
				// Vertical gradient from gray at y 0 to white at y 40 pixels; CLAMP keeps text
				// below 40 pixels white.
				Shader textShader=new LinearGradient(0, 0, 0, 40,
                        new int[]{Color.GRAY,Color.WHITE},
                        new float[]{0, 1}, Shader.TileMode.CLAMP);
				summaryView.getPaint().setShader(textShader);   
				
				// Every "T" becomes a space and every hyphen a slash, the same date format as the
				// detail list.
				String newsPFixed2 = newsPublished.replace("T", " ");
                newsPFixed2 = newsPFixed2.replace("-", "/");
				dateView.setText(newsPFixed2);
			  			 
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewG) {
			// newView inflates one card and bindView fills it from the current row.
			return getActivity().getLayoutInflater()
	                .inflate(R.layout.fragment_news_summary, viewG, false);
		}
		
		@Override
		public Object getItem(int position) {
		// Returns the position boxed, not row data, and logs each call at warning level.
		LogUtils.LOGW(TAG, "" +position);
			return position;
			
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, not the row's _id, so onItemClick receives the same number
			// twice.
			LogUtils.LOGW(TAG, "" +position);
			return position;
			
			
		}
	}
}
