/*
 * Shows a list of news rows for one category and renders the selected article's HTML in a WebView
 * inside the host activity's details frame. The "BtnMsg" preference picks the source: "unread"
 * uses loader 100 (unread rows), "star" uses loader 200 (starred rows), and any other value uses
 * loader 300 (all rows). Each loader's onCreateLoader also fills a matching pair of content and
 * star lists and sets ccount, and showDetails, newsUp and newsDown index into these. Opening a row
 * marks an article read through the content resolver, updates the host's buttons and reports the
 * selection through OnHeadlineSelectedListener. State shared with the host lives in the
 * "com.evvilio.prefs" shared preferences.
 */
package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;

import java.util.ArrayList;

// This is the Fragment that actually shows the news details for the
// given category or all news/favorites depending on what button was
// pushed in the master/fragment.
public class NewsDetails extends SherlockListFragment implements
LoaderManager.LoaderCallbacks<Cursor>	{
	/**
	 * Index of the selected row in the active list; getView highlights it, newsUp and newsDown
	 * step from it, and loader 300 may set it from the "nguid" preference.
	 */
	int mCurCheckPosition = 0;
	/**
	 * Row count of the most recently built list, set in onCreateLoader; it bounds newsDown and the
	 * down arrow, and drops by one when an unread article leaves the list.
	 */
	int ccount = 0;
	
	/**
	 * Lists for loader 100, at the same index and in the same sorting_timestamp order as the
	 * adapter rows: article HTML here and its starred flag in favs.
	 */
	public final ArrayList<String> content = new ArrayList<String>();
	public final ArrayList<Integer> favs = new ArrayList<Integer>();
	/**
	 * Same pairing for loader 200 (starred rows).
	 */
	public final ArrayList<String> content2 = new ArrayList<String>();
	public final ArrayList<Integer> favs2 = new ArrayList<Integer>();
	/**
	 * Same pairing for loader 300 (all rows in the category).
	 */
	public final ArrayList<String> content3 = new ArrayList<String>();
	public final ArrayList<Integer> favs3 = new ArrayList<Integer>();
    
	Resources resources;
	// Container Activity must implement this interface
	public interface OnHeadlineSelectedListener {
		/**
		 * Receives the selected position, the category id from the arguments, the article HTML and
		 * its starred flag.
		 */
		public void onArticleSelectedDetails(int currentPos, String categoryId, String ncontent, int fav);
	}

	OnHeadlineSelectedListener mCallback;

	    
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
    
    // Create a new instance of the details shown.
    public static NewsDetails newInstance(String categoryId) {
    	NewsDetails f = new NewsDetails();
        Bundle args = new Bundle();
        // The category id under "pos" becomes the LIKE argument of every loader query, through
        // getShownPos.
        args.putString("pos", categoryId);
        f.setArguments(args);
        return f;
    }
    
    public String getShownPos(){
    	// Needs arguments set by newInstance; without a "pos" value, trim is called on null and
    	// throws NullPointerException.
    	return getArguments().getString("pos").trim();
    }
    
    public int getIndex(){
        // newInstance stores no "index", so Bundle.getInt returns its default of 0 unless that key
        // is added.
        return getArguments().getInt("index");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
     // Retain this fragment during configuration changes.
        setRetainInstance(true);
        
        // Records in the shared preferences that the detail fragment is live; onDestroy sets the
        // value back to "NT".
        putSaveString("activity" ,"ND");
    }
 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Like any ListFragment layout, newsfragdetails must hold the ListView that getListView
        // returns.
        return inflater.inflate(R.layout.newsfragdetails, container, false);
    }
    
    SimpleCursorAdapter adapterS1;
   
    
    @Override
    public void onStart() {
        super.onStart();
       
       String[] from = new String[]{"name", "content", "published_on"};
       // Created on every start with no cursor; onLoadFinished supplies it once the loader
       // delivers rows.
       adapterS1 =  new SimpleCursorAdapter(getActivity(), R.layout.newsfragment, null, from,
            	new int[]{R.id.titleField, R.id.summaryField, R.id.dateField}, 0) {
        	
        	@Override
        	public View getView (int position, View convertView, ViewGroup parent) {
        	    View row  = super.getView(position, convertView, parent); 
        	    // Non-selected rows are reset explicitly because a recycled convertView keeps the
        	    // background it had before.
        	    if(position == mCurCheckPosition){
                	row.setBackgroundResource(R.color.lightgrey);
                } else {
                	row.setBackgroundResource(android.R.color.background_light);  
                }
                return row;
            }
        	
        
        };
        
        // The binder must be in place before rows are drawn so the three fields get the formatting
        // below.
        bind();
        
        // initLoader reuses an existing loader; when none exists, onCreateLoader runs at once, so
        // ccount and the lists are filled before the check below.
        initialSet("init");
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        //If the text on the button is unread this will prevent it from pulling up an article
        // Only for the detail view
       if(!getSaveS("BtnMsg").equals("unread") && ccount > 0){
       	showDetails(mCurCheckPosition);
       }
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    }
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	putSaveString("activity" ,"NT");
    }
    
    // This function will bind the proper data to the given three in the SimpleCursorAdapter.
	private void bind() {
		// Returning true for the three handled views skips the adapter's default text binding; any
		// other view returns false and keeps it.
		adapterS1.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            	boolean val = false;
                if (view.getId() == R.id.titleField) {
                        
                        String TitleN = "name";
                        int index = cursor.getColumnIndex(TitleN);
                        
                        final String Title = cursor.getString(index);
                        
                    
                        ((TextView) view).setText(Title); 
                        ((TextView) view).setTextColor(getResources().getColor(R.color.newaysgreen));
                        val = true;
                   
                } else  if (view.getId() == R.id.summaryField) {
                        
                        String NewsN = "content";
                        int index = cursor.getColumnIndex(NewsN);
                        
                        String newsSummary = cursor.getString(index);
                        // Each pattern is greedy and does not cross line breaks, so on one line
                        // "<h1>A</h1>x<h1>B</h1>" loses everything from the first <h1> to the last
                        // </h1>, including x.
                        String newsSummary2 = newsSummary.replaceAll("<title>.*</title>","").replaceAll("<h1>.*</h1>","").replaceAll("<small>.*</small>","");
                        
                        ((TextView) view).setText(Html.fromHtml(newsSummary2));
                        
                       
                        val = true;
                   
                }  else  if (view.getId() == R.id.dateField) {
                        
                        String DateN = "published_on";
                        int index = cursor.getColumnIndex(DateN);
                        
                        final String newsPublished = cursor.getString(index);
                        
                        // Every "T" becomes a space and every hyphen a slash, so
                        // yyyy-MM-ddTHH:mm:ss shows as yyyy/MM/dd HH:mm:ss.
                        final String newsPFixed = newsPublished.replace("T", " ");
                        final String newsPFixed2 = newsPFixed.replace("-", "/");
                        ((TextView) view).setText(newsPFixed2); 
                        val = true;
                   
                } 
                return val;
            }	
        });
	}
	
	/**
	 * A status of "init" keeps an existing loader, and any other status restarts it and queries
	 * again; the loader id follows "BtnMsg" as 100, 200 or 300.
	 */
	public void initialSet(String Status){
		if(getSaveS("BtnMsg").equals("unread")){
			if(Status.equals("init")){
	    		getLoaderManager().initLoader(100, null, this);
	    	} else {
	    		getLoaderManager().restartLoader(100, null, this);
	    	}
			setListAdapter(adapterS1);
		} else if(getSaveS("BtnMsg").equals("star")){
			if(Status.equals("init")){
	    		getLoaderManager().initLoader(200, null, this);
	    	} else {
	    		getLoaderManager().restartLoader(200, null, this);
	    	}
	    	
			setListAdapter(adapterS1);
		} else {
			if(Status.equals("init")){
	    		getLoaderManager().initLoader(300, null, this);
	    	} else {
	    		getLoaderManager().restartLoader(300, null, this);
	    	}
			setListAdapter(adapterS1);
		}
    	
	}
	
	// This is needed to save settings
   private void putSaveString(String key, String value){
	   // All four helpers share one private preferences file; commit writes synchronously, so the
	   // next read sees the value.
	   SharedPreferences save = getActivity().getSharedPreferences("com.evvilio.prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = save.edit();
		editor.putString(key, value);
		editor.commit();
   }
   
   private void putSaveInt(String key, int value){
	   SharedPreferences save = getActivity().getSharedPreferences("com.evvilio.prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = save.edit();
		editor.putInt(key, value);
		editor.commit();
   }
   
   private String getSaveS(String key){
	   SharedPreferences save = getActivity().getSharedPreferences("com.evvilio.prefs", Activity.MODE_PRIVATE);
       // A missing key yields "", so an unset "BtnMsg" falls into the all-rows branches; getSaveI
       // yields 0.
       return save.getString(key, "");
   }
   
   private int getSaveI(String key){
	   SharedPreferences save = getActivity().getSharedPreferences("com.evvilio.prefs", Activity.MODE_PRIVATE);
       return save.getInt(key, 0);
   }
   
   @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
     // Replaces "nguid", the value loader 300 compares each row's uuid against when it chooses the
     // selected row.
     putSaveString("nguid", "normal");
           showDetails(position);
    }

    // Given the position this function will show the correct details for one of the 
    // posts that was clicked on.
    void showDetails(int index) {
    	// index must lie within the active list, or the get calls below throw
    	// IndexOutOfBoundsException.
    	ArrayList<String> contentPut;
    	ArrayList<Integer> favsPut;
    	
        mCurCheckPosition = index;

        
        // Check what list item is selected
        getListView().setItemChecked(mCurCheckPosition, true);
        getListView().smoothScrollToPosition(mCurCheckPosition);
        
    	// Picks the list pair that matches the loader in use and marks the host's matching tab
    	// button selected; the host layout must hold that button.
    	if(getSaveS("BtnMsg").equals("star")){
    		contentPut = content2;
    		favsPut = favs2;
    		Button tabButton = (Button)getActivity().findViewById(R.id.favsShow);
    		tabButton.setSelected(true);
    	}   else if (getSaveS("BtnMsg").equals("unread")) {
    		contentPut = content;
    		favsPut = favs;
    		Button tabButton = (Button)getActivity().findViewById(R.id.unreadN);
    		tabButton.setSelected(true);
    	} else {
    		contentPut = content3;
    		favsPut = favs3;
    		Button tabButton = (Button)getActivity().findViewById(R.id.AllN);
    		tabButton.setSelected(true);
    	}
    	
            
        String contv = contentPut.get(index);
        
        int fav = favsPut.get(index);
        
        // Content Values are used to update the read and starred columns when 
        // those buttons are pushed.  Not needed anywhere else.
        ContentValues values = new ContentValues();
        // Only the read column is written; rows are matched below by their full content text.
        values.put("read", 1);
        
        // In unread mode the article now being opened stays unread, and the previously shown one
        // ("contentv") is marked read and removed. Example: list [A,B,C], contentv A, index 2: A
        // is removed, the list becomes [B,C], ccount goes from 3 to 2 and the position goes from 2
        // to 1, still on C.
        if(getSaveS("BtnMsg").equals("unread")){
        	if(!contv.equals(getSaveS("contentv"))){
        		// the article shown before is marked read below and so leaves the list
        		int read = contentPut.indexOf(getSaveS("contentv"));
        		if(read >= 0){
        			contentPut.remove(read);
        			favsPut.remove(read);
        			ccount--;
        			if(read < index) mCurCheckPosition--;
        		}
        		getActivity().getContentResolver().update(EvvilioContract.News.CONTENT_URI, values, "content=?", new String[] {getSaveS("contentv")});
        	}
        } else {
        	// In the other modes the opened article is marked read at once.
        	getActivity().getContentResolver().update(EvvilioContract.News.CONTENT_URI, values, "content=?", new String[] {contv});
        }
        
        FrameLayout frame = (FrameLayout)getActivity().findViewById(R.id.details);
        
        ScrollView scroller = new ScrollView(getActivity());
        
        // Converts 4dp to pixels; at a display density of 2.0 this gives 8.
        int scalePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getActivity().getResources().getDisplayMetrics());
        
        WebView webv = new WebView(getActivity());
        webv.setPadding(scalePadding, scalePadding, scalePadding, scalePadding);
        scroller.addView(webv);
       
        String newsSummary2 = contv.replaceAll("<title>.*</title>","").replaceAll("<h1>.*</h1>","").replaceAll("<small>.*</small>","");
        
        webv.loadData(newsSummary2, "text/html; charset=UTF-8", null);
        
        // Clearing the frame first leaves only the newly built ScrollView and WebView for this
        // article.
        frame.removeAllViews();
        frame.addView(scroller);
        
        // Keeps the host's star button and "favCurV" in step with the row's flag; a value other
        // than 0 or 1 changes neither.
        if(fav == 1){
        	// Get the View from main activity
        	ImageButton favsButton = (ImageButton)getActivity().findViewById(R.id.favs);
        	favsButton.setSelected(true);
        	putSaveInt("favCurV", 1);
        }
        if(fav == 0){
        	putSaveInt("favCurV", 0);
        	ImageButton favsButton = (ImageButton)getActivity().findViewById(R.id.favs);
        	favsButton.setSelected(false);
        }
        
        
        // Used for setting the next, previous and star buttons.
        ImageButton downButton = (ImageButton) getActivity().findViewById(R.id.newsDown);
        ImageButton upButton = (ImageButton) getActivity().findViewById(R.id.newsUp);

        // The up arrow is off only at row 0, and the down arrow is off at the last row; with
        // ccount 1 at position 0 both are off.
        if(mCurCheckPosition ==  0){
        	upButton.setImageResource(R.drawable.toolbar_up_off);
        }
        if(mCurCheckPosition > 0 ){
        	upButton.setImageResource(R.drawable.toolbar_up_on);
        }
        if(mCurCheckPosition < (ccount - 1)){
        	downButton.setImageResource(R.drawable.toolbar_down_on);
        }
        if(mCurCheckPosition == (ccount - 1)){
        	downButton.setImageResource(R.drawable.toolbar_down_off);
        }
        
       // Reports the position after any shift caused by the unread removal above.
       mCallback.onArticleSelectedDetails(mCurCheckPosition, getShownPos(), contv, fav);
    }

    
    /**
     * The three list switchers clear the article frame and restart one loader, which rebuilds its
     * lists and ccount; none of them changes "BtnMsg" or the adapter.
     */
    public void unreadN(){
    	FrameLayout frame = (FrameLayout)getActivity().findViewById(R.id.details);
    	frame.removeAllViews();
    	getLoaderManager().restartLoader(100, null, this);
    }
    public void favsShow(){
    	FrameLayout frame = (FrameLayout)getActivity().findViewById(R.id.details);
    	frame.removeAllViews();
    	getLoaderManager().restartLoader(200, null, this);
    	
    }
    public void AllN(){
    	FrameLayout frame = (FrameLayout)getActivity().findViewById(R.id.details);
    	frame.removeAllViews();
    	getLoaderManager().restartLoader(300, null, this);
    }
    
    /**
     * Toggles the star of the article under "contentv" using "favCur": 0 stars it, and 1 unstars
     * it and clears the shown article.
     */
    public void favs(){
                // get the current fav, and toggle
            	FrameLayout frame = (FrameLayout)getActivity().findViewById(R.id.details);
            	ContentValues values = new ContentValues();
                if(getSaveI("favCur") == 0){
                values.put("starred", 1);
                }
                if(getSaveI("favCur") == 1){
                	values.put("starred", 0);
                	frame.removeAllViews();
                }
                // Flips "favCur" before the update so the list patches below read the new value.
                putSaveInt("favCur", getSaveI("favCur") == 0 ? 1 : 0);
                
                getActivity().getContentResolver().update(EvvilioContract.News.CONTENT_URI, values, "content=?", new String[] {getSaveS("contentv")});
                // the star states read in with the rows follow the change; Favorites reloads its rows
                int shown = content3.indexOf(getSaveS("contentv"));
                if(shown >= 0) favs3.set(shown, getSaveI("favCur"));
                shown = content.indexOf(getSaveS("contentv"));
                if(shown >= 0) favs.set(shown, getSaveI("favCur"));
                if(getSaveS("BtnMsg").equals("star")) favsShow();
                
    }
    
    public void newsUp(){
    	// Both steps do nothing at the list ends and go through showDetails, so the read marking
    	// and button updates apply.
    	if(mCurCheckPosition > 0){
    	  	showDetails(mCurCheckPosition - 1);
    		}
    }
    
    public void newsDown(){
    	if(mCurCheckPosition < ccount - 1){
    		showDetails(mCurCheckPosition + 1); 
    	}
    }

    /**
     * Index constants must match the PROJECTION order; onCreateLoader reads content, starred and
     * uuid by these positions.
     */
    private interface NewsQuery{
    	String[] PROJECTION ={
			"_id",
			"name",
			"content",
			"published_on",
			"category",
			"starred",
			"read",
			"uuid",
			
    	};
    	
    	int _ID = 0;
    	int NEWS_TITLE = 1;
    	int NEWS_CONTENT = 2;
    	int NEWS_PUBLISHED_ON = 3;
    	int CAT = 4;
    	int STAR = 5;
    	int READ = 6;
    	int GUID = 7;
	}
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// For each id, the same query runs once synchronously to fill the lists and ccount, and
    	// the returned CursorLoader uses the same selection, argument and order so adapter rows
    	// line up with list indexes. An unknown id returns null.
    	String Categ = "category";
    	CursorLoader cursorLoader = null;
    	if(id == 100){
    		String read = "read";
    		
    		String q = Categ + " LIKE  ? AND " + read + " = 0";	
    		
    		Cursor c1 = getActivity().getContentResolver().query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION, q, new String[] {getShownPos()}, "sorting_timestamp ASC");
    				
    		// ccount comes from the direct query; the loader's later cursor must return the same
    		// rows for the indexes to agree.
    		ccount = c1.getCount();
    		content.clear();
    		favs.clear();
    		
    		while(c1.moveToNext()){
    			String newsSummary = c1.getString(NewsQuery.NEWS_CONTENT);
    			int newsFav = c1.getInt(NewsQuery.STAR);
    			
    			content.add(newsSummary);
    			favs.add(newsFav);
    		}
    		c1.close();
    		cursorLoader = new CursorLoader(
					getActivity(), 
					EvvilioContract.News.CONTENT_URI, 
					NewsQuery.PROJECTION, 
					q, 
					new String[] {getShownPos()}, 
					"sorting_timestamp ASC"); 
    	}
    	
    	if(id == 200 ){
    		String star = "starred";
    		
    		String q = Categ + " LIKE  ? AND " + star + " = 1";	
    		
    		Cursor c1 = getActivity().getContentResolver().query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION, q, new String[] {getShownPos()}, "sorting_timestamp ASC");
    				
    		ccount = c1.getCount();
    		content2.clear();
    		favs2.clear();
    		
    		while(c1.moveToNext()){
    			String newsSummary = c1.getString(NewsQuery.NEWS_CONTENT);
    			int newsFav = c1.getInt(NewsQuery.STAR);
    			
    			content2.add(newsSummary);
    			favs2.add(newsFav);

    		}
    		c1.close();
    		cursorLoader = new CursorLoader(
					getActivity(), 
					EvvilioContract.News.CONTENT_URI, 
					NewsQuery.PROJECTION, 
					q, 
					new String[] {getShownPos()}, 
					"sorting_timestamp ASC");
    	}
    	
    	if(id == 300){
    		
    		
    		String q = Categ + " LIKE  ? ";	
    		
    		Cursor c1 = getActivity().getContentResolver().query(EvvilioContract.News.CONTENT_URI, NewsQuery.PROJECTION, q, new String[] {getShownPos()}, "sorting_timestamp ASC");
    				
    		ccount = c1.getCount();
    		content3.clear();
    		favs3.clear();
    		// Counts 0-based rows; when several uuids match "nguid", the last match wins, and with
    		// no match the position stays as it was.
    		int position = -1;
    		while(c1.moveToNext()){
    			position += 1;
    			String newsSummary = c1.getString(NewsQuery.NEWS_CONTENT);
    			int newsFav = c1.getInt(NewsQuery.STAR);
    			
    			content3.add(newsSummary);
    			favs3.add(newsFav);
    			
    			
    			String guid = c1.getString(NewsQuery.GUID);
    			if(guid.equals(getSaveS("nguid"))){
    				mCurCheckPosition = position;
    			}

    		}
    		c1.close();

    		cursorLoader = new CursorLoader(
					getActivity(), 
					EvvilioContract.News.CONTENT_URI, 
					NewsQuery.PROJECTION, 
					q, 
					new String[] {getShownPos()}, 
					"sorting_timestamp ASC");
    		
    		  		
    	}
		
    	return cursorLoader;
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c1) {
    	// changeCursor also closes the cursor the adapter held before, whichever of the three
    	// loaders delivered.
    	if(loader.getId() == 100){
    		adapterS1.changeCursor(c1);
    	}
    	if(loader.getId() == 200){
    		adapterS1.changeCursor(c1);
    	}
    	if(loader.getId() == 300){
    		adapterS1.changeCursor(c1);
    	}
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    	if(loader.getId() == 100){
    		adapterS1.changeCursor(null);
    	}
    	if(loader.getId() == 200){
    		// Starred and all-rows resets also send the selection back to row 0; the unread reset
    		// keeps it.
    		mCurCheckPosition = 0;
    		adapterS1.changeCursor(null);
    	}
    	if(loader.getId() == 300){
    		mCurCheckPosition = 0;
    		adapterS1.changeCursor(null);
    	}
    }
}
