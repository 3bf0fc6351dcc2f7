/*
 * Shows a single-choice list of video podcasts from the podcast database and fills a details pane
 * in the host activity with the selected one. The "BtnMsgV" preference picks the query: "unseen"
 * loads unread items, "star" loads bookmarked ones, and anything else loads all of them and
 * reselects the item whose URL is saved under "vurl". adaptSet reloads the list, builds a new
 * adapter and calls showDetails. showDetails stores mCurCheckPosition, fills the pane, syncs the
 * filter and favourite buttons and marks the item read. The public methods move the selection,
 * toggle the bookmark or switch filters, all working on the shared mCurCheckPosition and
 * allvideos.
 */
package com.evvilio.androidv3.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evvilio.Podcast;
import com.evvilio.PodcastAdapter;
import com.evvilio.PodcastDBAdapter;
import com.evvilio.androidv3.R;

import java.io.File;
import java.util.ArrayList;

public class VideoFrag extends SherlockListFragment {

	/**
	 * Each loader replaces this reference instead of filling it, which is why adaptSet builds a
	 * new adapter after loading.
	 */
	private ArrayList<Podcast> allvideos;
	private PodcastAdapter p_adapter;
	/**
	 * Index of the selected row in allvideos; the adapters use it to highlight a row, and the
	 * navigation and favourite methods use it to find the current item.
	 */
	int mCurCheckPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Retaining the instance keeps mCurCheckPosition and allvideos across configuration
	    // changes instead of resetting them to 0 and an empty list.
	    setRetainInstance(true);
	    allvideos=new ArrayList<Podcast>();
	}
	
	
	/**
	 * Saves the URL as "vurl" first, so that getPodcasts can move mCurCheckPosition to the
	 * matching row before that row is shown.
	 */
	public void podcastChange(String pod)
	{
		putSaveString("vurl", pod);
		getPodcasts();
		showDetails(mCurCheckPosition);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		return inflater.inflate(R.layout.videolist, container, false);
    }
	
	@Override
    public void onStart() {
		super.onStart();
		// The adapter is rebuilt on each start, so the list follows the current filter preference
		// and database contents.
		adaptSet();
	}
	
	private void adaptSet() {
		
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// getSaveS returns "" for an unset key, which falls through to the all-videos branch.
		if(getSaveS("BtnMsgV").equals("unseen"))
		{
			getUnreadPodcasts();
			// getView sets the background on every row, not only the selected one, because
			// recycled row views would otherwise keep an old highlight.
			p_adapter = new PodcastAdapter(getActivity(), R.layout.videolist, allvideos, "videolist")  {
		         @Override
		         public View getView(int position, View convertView, ViewGroup parent) {
		            View row = super.getView(position, convertView, parent);
		            if(position == mCurCheckPosition) {
		                    row.setBackgroundResource(R.color.lightgrey);
		            } else {	            	
		                    row.setBackgroundResource(android.R.color.background_light);
		            }
		            return row;
		         }
			};
			setListAdapter(p_adapter);
			// Clamping keeps a saved index inside a shorter filtered list; for example, position 7
			// with 3 unread items shows index 2.
			if(!allvideos.isEmpty())
				showDetails(Math.min(mCurCheckPosition, allvideos.size() - 1));
		}else if(getSaveS("BtnMsgV").equals("star"))
		{
			getBookmarkedPodcasts();
			p_adapter = new PodcastAdapter(getActivity(), R.layout.videolist, allvideos, "videolist")  {
		         @Override
		         public View getView(int position, View convertView, ViewGroup parent) {
		            View row = super.getView(position, convertView, parent);
		            if(position == mCurCheckPosition) {
		                    row.setBackgroundResource(R.color.lightgrey);
		            } else {	            	
		                    row.setBackgroundResource(android.R.color.background_light);
		            }
		            return row;
		         }
			};
			setListAdapter(p_adapter);
			if(!allvideos.isEmpty())
				showDetails(Math.min(mCurCheckPosition, allvideos.size() - 1));
		}else 
		{
			// getPodcasts may first move mCurCheckPosition to the row whose URL matches the saved
			// "vurl".
			getPodcasts();
			p_adapter = new PodcastAdapter(getActivity(), R.layout.videolist, allvideos, "videolist")  {
		         @Override
		         public View getView(int position, View convertView, ViewGroup parent) {
		            View row = super.getView(position, convertView, parent);
		            if(position == mCurCheckPosition) {
		                    row.setBackgroundResource(R.color.lightgrey);
		            } else {	            	
		                    row.setBackgroundResource(android.R.color.background_light);
		            }
		            return row;
		         }
			};
			
			setListAdapter(p_adapter);
			if(!allvideos.isEmpty())
				showDetails(mCurCheckPosition);
		}
		
	}
	
	/**
	 * All four preference helpers share the private "com.evvilio.prefs" file; commit writes
	 * synchronously before returning.
	 */
	private void putSaveString(String key, String value) {
		SharedPreferences settings = getActivity().getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editors = settings.edit();
		editors.putString(key, value);
		editors.commit();
	}
	
	private void putSaveInt(String key, int value) {
		SharedPreferences settings = getActivity().getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editors = settings.edit();
		editors.putInt(key, value);
		editors.commit();
	}
	
	/**
	 * Missing keys read as "" here and as 0 in getSaveI, so an unset filter counts as "all" and an
	 * unset favourite flag counts as not bookmarked.
	 */
	private String getSaveS(String key) {
		
		SharedPreferences settings = getActivity().getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		
		return settings.getString(key, "");
	}
	
	private int getSaveI(String key) {
		SharedPreferences settings = getActivity().getSharedPreferences("com.evvilio.prefs", Context.MODE_PRIVATE);
		
		return settings.getInt(key, 0);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		showDetails(position);
	}

	
	/**
     * Shows the selected video in the details pane and marks it as read.
     */
    private void showDetails(int pos) {
        // The index is stored first so the adapter highlight, vidUp, vidDown and favsV all see the
        // new selection; pos must be a valid index into allvideos.
        mCurCheckPosition = pos;
        
        getListView().setItemChecked(mCurCheckPosition, true);
        getListView().smoothScrollToPosition(mCurCheckPosition);
        
        final Podcast p = allvideos.get(pos);
        
        // The frame is looked up in the activity rather than in this fragment's view, so the pane
        // lives in the host layout.
        FrameLayout frame = (FrameLayout) getActivity().findViewById(R.id.detailsvid);
        
        View viewAdd= inflateR(R.layout.videopane,null, false);
        
        TextView title = (TextView) viewAdd.findViewById(R.id.titleField);
        TextView des = (TextView) viewAdd.findViewById(R.id.description);
        TextView date= (TextView) viewAdd.findViewById(R.id.dateField);
        TextView duration = (TextView) viewAdd.findViewById(R.id.duration);
        ImageView thumb = (ImageView) viewAdd.findViewById(R.id.ImageView1);
        
        
        String titleT=p.title;
        String desT = p.description;
        String dateT=p.date();
        String durT=p.duration;
        String url=p.url;
        Boolean fav=p.bookmark;
        
        title.setText(titleT);
        des.setText(desT);
        date.setText(dateT);
        duration.setText(durT);      
        
        //If thumb exists as local resource, set that as thumb, if not set to app icon.
        String bits[] = url.split("/");
        String lastOne = bits[bits.length-1];
        // The regex splits only at the last dot, which drops the extension: "a/b/show.ep1.mp4"
        // gives "show.ep1" and the thumbnail name "show.ep1.png", while a name with no dot stays
        // whole.
        String tokens[] = lastOne.split("\\.(?=[^\\.]+$)");
        String thumbURL =tokens[0]+".png";
        
        Bitmap b=getThumbnail(thumbURL);
        
        if(b!=null)	thumb.setImageBitmap(b);
        else thumb.setImageResource(R.drawable.iconneways);
        
        
        // Marks the filter button that matches the current "BtnMsgV" value as selected.
        if(getSaveS("BtnMsgV").equals("unseen"))
        {
        	Button button = (Button) getActivity().findViewById(R.id.unseenV);
        	button.setSelected(true);
        }else if (getSaveS("BtnMsgV").equals("star"))
        {
        	Button button = (Button) getActivity().findViewById(R.id.favsShowV);
        	button.setSelected(true);
        }else 
        {
        	Button button = (Button) getActivity().findViewById(R.id.AllV);
        	button.setSelected(true);
        }
        
        // "favCurV" mirrors the shown item's bookmark flag so that favsV knows whether to set or
        // unset it.
        if(fav)
        {
        	putSaveInt("favCurV", 1);
        	ImageButton button = (ImageButton) getActivity().findViewById(R.id.favsV);
    		button.setSelected(true);
		}else 
		{
			putSaveInt("favCurV", 0);
			ImageButton button = (ImageButton) getActivity().findViewById(R.id.favsV);
			button.setSelected(false);
		}
        
        // Clearing the frame first leaves only the newest pane inside it.
        frame.removeAllViews();
        frame.addView(viewAdd);
        
        ImageButton ib = (ImageButton)viewAdd.findViewById(R.id.checkoutImg);
        ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.evvilio.androidv3.util.Video");
				// Passing the Podcast as an extra requires it to be Serializable or Parcelable.
				intent.putExtra("podcast", p);
				intent.putExtra("dtype", "podcast");
				startActivity(intent);
			}
        	
        });
        
        // Only the database row changes here, so an "unseen" list keeps showing the item until
        // adaptSet reloads it.
        setRead(p);
        
    }
    
    
    /**
     * getDir creates the private "imageVDir" folder if it is absent, and decodeFile returns null
     * when the file is missing or cannot be decoded; showDetails then falls back to the app icon.
     */
    public Bitmap getThumbnail(String filename) {
    	
    	ContextWrapper cw = new ContextWrapper(getActivity());
        // path to the app's private image dir
        File directory = cw.getDir("imageVDir", Context.MODE_PRIVATE);
        if(directory.exists()){Log.e("Dir exists",directory.listFiles().toString());}
        
        Log.e("Read img pth2",filename);
        
        return BitmapFactory.decodeFile(directory.getAbsolutePath() + "/" + filename, null);
    }
    
    public View inflateR(int layout,ViewGroup contain,boolean attachToRoot)
    {
	    LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    return layoutInflater.inflate(layout, contain, attachToRoot);
	}
    
    /**
     * Loads every video; with no matching URL, mCurCheckPosition keeps its previous value.
     */
    private void getPodcasts() {
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());

		db.open();
		allvideos = db.getPodcasts();
		
		//Select the list position of the locally saved video URL
		int position=-1;
		// position starts at -1 so the first increment gives 0. The loop does not break, so the
		// last match wins.
		for(Podcast s : allvideos)
		{
			position++;
			if(s.url.equals(getSaveS("vurl")))
			{
				mCurCheckPosition=position;
			}
		}
		db.close();
	}
	
	private void getBookmarkedPodcasts() {
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());

		db.open();
		allvideos = db.getBookmarkedPodcasts();
		
		db.close();
	}
	
	private void getUnreadPodcasts() {
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
		db.open();
		allvideos = db.getUnreadPodcasts();
		db.close();
	}
	
	private void setFav(Podcast p)
	{
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
		db.setFav(p);
		db.close();
	}
	
	private void unsetFav(Podcast p)
	{
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
		db.unsetFav(p);
		db.close();
	}
	
	private void setRead(Podcast p)
	{
		PodcastDBAdapter db = new PodcastDBAdapter(getActivity());
		db.setRead(p);
		db.close();
	}
	
	/**
	 * Moves the selection one row up; at row 0 nothing happens.
	 */
	public void vidUp()
	{
		if(mCurCheckPosition > 0)
		{
			mCurCheckPosition=mCurCheckPosition-1;
			showDetails(mCurCheckPosition);
		}
	}
	
	public void vidDown()
	{
		// On an empty list size()-1 is -1, so the selection never moves.
		if(mCurCheckPosition < allvideos.size()-1)
		{
			mCurCheckPosition=mCurCheckPosition+1;
			showDetails(mCurCheckPosition);
		}
	}
	
	/**
	 * Each filter method resets the selection to the top and calls adaptSet, which reads the
	 * stored "BtnMsgV"; none of them changes that preference, so the filter shown is whatever was
	 * saved before the call.
	 */
	public void favsShowV()
	{
		mCurCheckPosition=0;
		adaptSet();
	}
	
	/**
	 * The set-or-unset choice comes from "favCurV", not the Podcast field, and the flag is flipped
	 * afterwards; for example, 0 calls setFav and stores 1.
	 */
	public void favsV()
	{
		if(allvideos.isEmpty())
			return;
		Podcast p= allvideos.get(mCurCheckPosition);
		
		if(getSaveI("favCurV") == 0)
			setFav(p);
		else 
			unsetFav(p);
		putSaveInt("favCurV", getSaveI("favCurV") == 0 ? 1 : 0);
	}
	
	public void unseenV()
	{
		mCurCheckPosition=0;
		adaptSet();
	}
	public void ShowAll()
	{
		mCurCheckPosition=0;
		adaptSet();
	}
}
