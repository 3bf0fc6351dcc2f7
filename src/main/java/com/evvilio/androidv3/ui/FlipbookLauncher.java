/*
 * Shows the intro screen for the slide set with its title and page count, read from the ordered
 * slide rows. Tapping the start image posts a flipMessage naming FlipBookFrag on the app event bus
 * if the flipbook directory already holds files; otherwise it starts the download activity for the
 * slide archive.
 */
package com.evvilio.androidv3.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.flipMessage;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.QueryInterfaces;
import com.squareup.otto.Produce;

import java.io.File;

public class FlipbookLauncher extends SherlockFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.flipbook_intro, container,
				false);

		Cursor c1 = getActivity().getContentResolver().query(
				EvvilioContract.FlipchartSlides.CONTENT_URI, QueryInterfaces.FlipSlidInterface.PROJECTION,
				null, null, "ordering ASC");
		
		String title = null;
		
		// The row count is the number of pages shown as the slide count.
		int slideCnt = c1.getCount();
		
		
		// Each row overwrites title, so the title from the last row is shown; with no rows, title
		// stays null and the view shows no text.
		while (c1.moveToNext()) {
			title = c1.getString(QueryInterfaces.FlipSlidInterface.PRES_TITLE);
		}
		
		TextView titleV = (TextView) view.findViewById(R.id.title);
		titleV.setText(title);
		TextView slideV = (TextView) view.findViewById(R.id.slidecnt);
		slideV.setText(Integer.toString(slideCnt) + " "
				+ localize(R.string.flip_page));
		
		
		ImageView iv = (ImageView) view.findViewById(R.id.SlideShowGo);

		iv.setOnClickListener(new View.OnClickListener() {

			@Produce
			public void onClick(View v) {

				ContextWrapper cw = new ContextWrapper(getActivity());
			       File directory = cw.getDir("flipbook", Context.MODE_PRIVATE);
			       String[] files;
			       files=directory.list();
			       // Any file in the directory counts as the slide set being present.
			       if (files.length >0){
			        EvvilioApp.getEventBus().post(new flipMessage("FlipBookFrag"));
			       }
			       else {
			    		// Starts the download activity by its action string; the extras tell it
			    		// what to fetch and which screen to return to.
			    		Intent intent = new Intent(
			    				"com.evvilio.androidv3.util.DownloadUtils");
			    		intent.putExtra("downurl", "https://cdn.example/api/flipchart/files/ipad/3.zip");
			    		intent.putExtra("dtype", "flipbook");
			    		intent.putExtra("toFrag", "flip");
			    		startActivity(intent);
			       }
			       
			}
			
		});
		return view;
		
	}
	
	 private String localize(int resource) {
	        return getActivity().getString(resource);
	    }


	

}
