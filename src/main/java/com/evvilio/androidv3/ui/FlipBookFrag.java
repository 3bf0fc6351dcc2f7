/*
 * Plays a slideshow in which each page shows a slide image and plays the audio clip that belongs
 * to it. onCreate reads the slide rows in "ordering" order from the content provider and builds
 * two parallel lists of image and audio paths inside the app-private "flipbook" directory. The
 * pager pages over the image list, and playSong uses the same position to index the audio list.
 * Selecting a page starts its clip, and when a clip completes the pager moves to the next page,
 * which starts the next clip through the page-change listener; after the last page it goes back to
 * page 0. A loader feeds a thumbnail grid that each page's switch button toggles, and the pause,
 * length and mute fields carry playback state between the lifecycle methods and the page buttons.
 */
package com.evvilio.androidv3.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.util.ImageDiskWorker;
import com.evvilio.androidv3.util.QueryInterfaces;
import com.squareup.otto.Produce;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlipBookFrag extends SherlockFragment implements
		MediaPlayer.OnCompletionListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Pager adapter over paths, built in onCreate and set on the pager in onCreateView.
	 */
	PagerAdapter Adapter;
	Cursor c1;
	private TwoWayGridView mImageGrid;
	SimpleCursorAdapter adapterS1;
	MediaPlayer mp;
	ViewPager pager;
	/**
	 * Position of the clip last passed to playSong; onCompletion uses it to choose the next page.
	 */
	int currentSongIndex = 0;
	/**
	 * Playback position in milliseconds, saved when pausing and restored with seekTo when
	 * resuming.
	 */
	int length = 0;
	ImageDiskWorker iw = new ImageDiskWorker();

	/**
	 * paths and mp3s are parallel: entry i of each comes from the same slide row, so one pager
	 * position indexes both.
	 */
	List<String> paths = new ArrayList<String>();
	List<String> mp3s = new ArrayList<String>();
	ArrayList<String> thumbs = new ArrayList<String>();
	/**
	 * True only while mp is paused mid-clip and length holds the resume point; onStart and the
	 * play button both read it.
	 */
	boolean pause = false;
	boolean mute = false;
	boolean show = true;
	/**
	 * shown and invisible hold the grid's state across thumbViewer calls; when neither is set, the
	 * grid has not been added yet.
	 */
	boolean shown = false;
	boolean invisible = false;
	boolean begin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the player and the lists across configuration changes instead
		// of running onCreate again.
		this.setRetainInstance(true);

		// Only one player is ever used; playSong resets and reloads it for each clip.
		mp = new MediaPlayer();//Instantiate the media player first
		if (begin) {
			getLoaderManager().initLoader(909, null, this);
		} else {
			// Loader 909 only feeds the thumbnail adapter through onLoadFinished; the full-screen
			// lists below come from a separate synchronous query.
			getLoaderManager().restartLoader(909, null, this);
		}
		begin = false;
		  ContextWrapper cw = new ContextWrapper(getActivity());
	       // getDir creates the private directory if it is missing, and every slide file is
	       // resolved inside it.
	       File directory = cw.getDir("flipbook", Context.MODE_PRIVATE);
		c1 = getActivity().getContentResolver().query(
				EvvilioContract.FlipchartSlides.CONTENT_URI, QueryInterfaces.FlipSlidInterface.PROJECTION,
				null, null, "ordering ASC");
		// The lists are cleared before refilling so that a repeated onCreate does not append
		// duplicate entries.
		paths.clear();
		mp3s.clear();
		while (c1.moveToNext()) {
			String picN = c1.getString(QueryInterfaces.FlipSlidInterface.IMG_FILE);
			String mp3 = c1.getString(QueryInterfaces.FlipSlidInterface.SFILE);
			// For example, an SFILE value of "s1.mp3" becomes the directory path plus "/s1.mp3",
			// which playSong later parses as a Uri.
			String mp3P = directory + File.separator + mp3;
			paths.add(directory + File.separator + picN);

			mp3s.add(mp3P);
			
		}
		c1.close();
		// Maps the image_file column onto the flip_thumb view; the ViewBinder set in thumbViewer
		// does the actual drawing. The cursor stays null until the loader delivers one.
		String[] from = { "image_file" };
		int[] to = { R.id.flip_thumb };
		adapterS1 = new SimpleCursorAdapter(getActivity(),
				R.layout.flip_thumb, null, from, to, 0);
		// The adapter receives the same paths list, so its page count equals the number of slide
		// rows read above.
		Adapter = new FullScreenImageAdapter(getActivity(), paths);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.flipbook, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);
		ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Every page change, whether from a swipe, a tap or setCurrentItem, starts the
			// matching clip here.
			public void onPageSelected(int pos) {
				playSong(pos);
			}
		};
		pager.setAdapter(Adapter);

		pager.setOnPageChangeListener(mPageChangeListener);
		pager.setCurrentItem(0);
		return view;
	}
	public void onStart() {
		super.onStart();
		if (mp != null) {
			
			// Resumes a paused clip from the saved position; otherwise it starts from the first
			// clip, whatever page the pager shows.
			if (pause) {
				mp.seekTo(length);
				mp.start();
				
				pause = false;
	
			} else {
				playSong(0);
			}
		}
	}
	public void onDestroy(){
		super.onDestroy();
		// After release the player cannot be reused, so a new one is created only by the next
		// onCreate.
		mp.release();
		pause = false;
		
			
	}
	public void onPause(){
		super.onPause();
		
		if (mp != null) {
			// The position and pause flag are recorded only if audio is actually playing;
			// otherwise pause stays false and onStart restarts from clip 0.
			if (mp.isPlaying()) {
				mp.pause();
				length = mp.getCurrentPosition();
				pause = true;
									}
		}
		
		else {
				mp.release();
		}
	}

	public View inflateR(int layout, ViewGroup group, boolean attachToRoot) {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, group, attachToRoot);
	}

	/**
	 * The first call attaches the newly inflated grid to the flipframe container and wires
	 * thumbnail taps. Later calls alternate the container between invisible and visible through
	 * shown and invisible.
	 */
	private void thumbViewer() {
		View viewAdd = inflateR(R.layout.twowaygridflip, null, false);
		FrameLayout gridFrame = (FrameLayout) getActivity().findViewById(
				R.id.flipframe);
		mImageGrid = (TwoWayGridView) viewAdd.findViewById(R.id.gridview);
		adapterS1.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {
				if (view.getId() == R.id.flip_thumb) {
					String picN = cursor
							.getString(QueryInterfaces.FlipSlidInterface.IMG_FILE);
					  ContextWrapper cw = new ContextWrapper(getActivity());
				       File directory = cw.getDir("flipbook", Context.MODE_PRIVATE);
					// A thumbnail is the image name with a "t_" prefix in the same directory, for
					// example "p1.jpg" becomes directory + "/t_p1.jpg".
					String thumb = directory + "/t_" + picN;
					ImageView flppedSlide = (ImageView) view;
					flppedSlide.setImageURI(Uri.parse(thumb));
					// Returning true tells SimpleCursorAdapter that this view is bound; false lets
					// its default binding handle other views.
					return true;
				}
				return false;

			}
		});
		mImageGrid.setAdapter(adapterS1);
		if (shown) {
			mImageGrid.setVisibility(View.INVISIBLE);
			gridFrame.setVisibility(View.INVISIBLE);
			shown = false;
			invisible = true;
		} else if (invisible) {
			mImageGrid.setVisibility(View.VISIBLE);
			gridFrame.setVisibility(View.VISIBLE);
			invisible = false;
			shown = true;
		} else {

			viewAdd.bringToFront();
			shown = true;
			mImageGrid
					.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
						@Produce
						public void onItemClick(TwoWayAdapterView parent,
								View v, int position, long id) {
							pager.setCurrentItem(position);
							playSong(position);
						}
					});
			gridFrame.addView(mImageGrid);
		}
	}

	/**
	 * reset returns the player to idle so a new data source can be set. prepareAsync prepares
	 * without blocking, and the prepared listener starts playback. Errors are only logged, which
	 * leaves that clip silent. songIndex must lie within mp3s.
	 */
	public void playSong(int songIndex) {

		currentSongIndex = songIndex;

		mp.reset();

		String mp3URL = mp3s.get(songIndex);
		
		try {

			mp.setDataSource(getActivity(), Uri.parse(mp3URL));

			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setOnCompletionListener(this);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // Play song as soon as it's ready!
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();

					// The mute flag is applied again to every newly prepared clip, so muting
					// persists across pages.
					mp.setVolume(mute ? 0 : 1, mute ? 0 : 1);//Turn up the volume unless muted

			}
			});
			mp.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp3Play) {
		// Change to the next image and song, resetting the position
		length = 0;//Reset the length
		// With 3 clips, index 1 moves to page 2 and index 2 moves to page 0; the page change then
		// calls playSong through the listener.
		if (currentSongIndex < (mp3s.size() - 1)) {
			//Change the page:
			pager.setCurrentItem((currentSongIndex + 1));
			

		} else {
			// back to the first page
			pager.setCurrentItem(0);
			
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Same URI, projection and order as the query in onCreate, so grid position i matches
		// pager page i.
		return new CursorLoader(getActivity(),
				EvvilioContract.FlipchartSlides.CONTENT_URI, QueryInterfaces.FlipSlidInterface.PROJECTION,
				null, null, "ordering ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// The new cursor goes to the grid adapter; the loader manages closing the old one.
		adapterS1.swapCursor(c);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapterS1.swapCursor(null);

	}

	/**
	 * Builds one page per image path from the flipcontra layout, with the slide image and
	 * play/pause, volume and switch buttons that act on the outer fragment's player state.
	 */
	public class FullScreenImageAdapter extends PagerAdapter {

		private Activity _activity;
		private List<String> _imagePaths;
		private LayoutInflater inflater;

		// constructor
		public FullScreenImageAdapter(Activity activity,
				List<String> imagePaths) {
			this._activity = activity;
			this._imagePaths = imagePaths;
		}

		@Override
		public int getCount() {
			return this._imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough; the cast requires the flipcontra root to be a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			inflater = (LayoutInflater) _activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.flipcontra, container,
					false);

			final ImageView imgDisplay = (ImageView) viewLayout
					.findViewById(R.id.flipSlide);
			//Control buttons:
			ImageButton playpause = (ImageButton) viewLayout.findViewById(R.id.playslide);
			ImageButton volume = (ImageButton) viewLayout.findViewById(R.id.volume);
			ImageButton switcher = (ImageButton) viewLayout.findViewById(R.id.switchslide);

			getActivity().runOnUiThread(new Runnable() {
				public void run() {

					imgDisplay.setImageURI(Uri.parse(_imagePaths.get(position)));
				
				}

			});
			((ViewPager) container).addView(viewLayout);
			
			// Control button listeners:
			playpause.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Toggles using the same pause and length fields as onPause and onStart, so a
		        	// resume here continues from the saved position.
		        	if(mp != null){
		        		if(mp.isPlaying()){
		        			mp.pause();
		        			pause = true;
		        			length = mp.getCurrentPosition();
		        		}
		        		else {
		        			pause = false;
		        			mp.seekTo(length);
		        			 mp.start();
		        			 
		        		}
		        	}
		        	else {
		        		playSong(0);
		        	}
		        }
		    });
			volume.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// The mute flag is kept so that the next prepared clip also gets the matching
		        	// volume.
		        	if (!mute) {
		        		mp.setVolume(0,0);
		        		mute = true;
		        	}
		        	else {
		        		mp.setVolume(1,1);
		        		mute = false;
		        	}
		        }
		    });
			switcher.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	thumbViewer();
		        }
		    });
			imgDisplay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Change to the next image if Layout is tapped
					if (position < (mp3s.size() - 1)) {
						pager.setCurrentItem((position + 1));

					} else {
						// back to the first page
						pager.setCurrentItem(0);

					}

				}
			});
			return viewLayout;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((LinearLayout) object);

		}
	}

}
