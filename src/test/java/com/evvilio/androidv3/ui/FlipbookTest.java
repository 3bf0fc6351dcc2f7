/*
 * Runs the flipbook tab through download, playback and controls. The Start button first launches
 * the download screen with a zip URL; once that screen finishes, the slides sit in the app's
 * flipbook folder, and each slide's sound file is registered with ShadowMediaPlayer so the
 * fragment's player can start it. The rest checks that the shown page and the player's source and
 * state stay in step through slide taps, an activity pause and resume, the play, volume and
 * thumbnail buttons, playback completion, and leaving and returning to the tab.
 */
package com.evvilio.androidv3.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.util.DownloadUtils;
import com.jess.ui.TwoWayGridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Native graphics decode the slide images for real, which the drawable width check below relies
 * on.
 */
@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipbookTest extends Screens {

	@Test
	public void launcherFetchesSlidesThenTheyPageWithSoundThumbnailsPauseAndMute() throws Exception {
		tab(main, "Flipbook");
		View go = main.findViewById(R.id.SlideShowGo);
		assertEquals(asList("Test guide", "3 pages", "Start"), texts((View) go.getParent()));
		go.performClick();
		Intent fetch = shadowOf(main).getNextStartedActivity();
		assertEquals("https://cdn.example/api/flipchart/files/ipad/3.zip", fetch.getStringExtra("downurl"));
		network(true, true, false);
		// The download activity is built from the started intent and finished through Screens
		// before the sound files are registered.
		finish(Robolectric.buildActivity(DownloadUtils.class, fetch).setup().get());
		File slides = main.getDir("flipbook", Context.MODE_PRIVATE);
		// Each sound is given a 5000 ms duration and no preparation delay in the shadow player.
		for (int i = 1; i <= 3; i++)
			ShadowMediaPlayer.addMediaInfo(sound(slides, i), new ShadowMediaPlayer.MediaInfo(5000, 0));

		go.performClick();
		idle();
		// The flipbook fragment sits at adapter index 6.
		FlipBookFrag flip = (FlipBookFrag) main.adapter.getItem(6);
		playing(flip, 0, slides);
		assertTrue(((ImageView) page(flip).findViewById(R.id.flipSlide)).getDrawable().getIntrinsicWidth() > 0);
		// Tapping the slide image moves to the next slide and starts its sound.
		page(flip).findViewById(R.id.flipSlide).performClick();
		idle();
		playing(flip, 1, slides);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// A full pause, stop, restart, start and resume cycle must leave slide 1 current and still
		// playing.
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		host.callActivityOnRestart(main);
		host.callActivityOnStart(main);
		host.callActivityOnResume(main);
		idle();
		playing(flip, 1, slides);

		// The play button toggles between paused and started, and the volume button toggles the
		// left volume between 0 and 1.
		page(flip).findViewById(R.id.playslide).performClick();
		assertEquals(State.PAUSED, shadowOf(flip.mp).getState());
		page(flip).findViewById(R.id.playslide).performClick();
		assertEquals(State.STARTED, shadowOf(flip.mp).getState());
		page(flip).findViewById(R.id.volume).performClick();
		assertEquals(0f, shadowOf(flip.mp).getLeftVolume(), 0);
		page(flip).findViewById(R.id.volume).performClick();
		assertEquals(1f, shadowOf(flip.mp).getLeftVolume(), 0);

		// Switching shows the thumbnail grid with one decoded image per slide; tapping a thumbnail
		// jumps to that slide, and each later press flips the frame between invisible and visible.
		page(flip).findViewById(R.id.switchslide).performClick();
		idle();
		TwoWayGridView thumbs = grid(main.findViewById(R.id.flipframe), 0);
		assertEquals(3, thumbs.getChildCount());
		for (int i = 0; i < 3; i++)
			assertNotNull(((ImageView) thumbs.getChildAt(i)).getDrawable());
		tap(thumbs, 2);
		playing(flip, 2, slides);
		page(flip).findViewById(R.id.switchslide).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.flipframe).getVisibility());
		page(flip).findViewById(R.id.switchslide).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.flipframe).getVisibility());
		page(flip).findViewById(R.id.switchslide).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.flipframe).getVisibility());

		// Completion on the last slide wraps to slide 0 and starts its sound.
		shadowOf(flip.mp).invokeCompletionListener();
		idle();
		playing(flip, 0, slides);

		// The player is kept so it can be checked after leaving: on Home it has reached END, and
		// coming back gives three pages with slide 0 playing.
		MediaPlayer shown = flip.mp;
		tab(main, "Home");
		assertEquals(State.END, shadowOf(shown).getState());
		tab(main, "Flipbook");
		assertEquals(3, flip.pager.getAdapter().getCount());
		playing(flip, 0, slides);
	}

	private static DataSource sound(File slides, int n) {
		return DataSource.toDataSource(slides + "/sound" + n + ".mp3");
	}

	/**
	 * Slides are zero-based and sound files one-based, so slide 0 must be playing sound1.mp3.
	 */
	private static void playing(FlipBookFrag flip, int slide, File slides) {
		assertEquals(slide, flip.pager.getCurrentItem());
		assertEquals(sound(slides, slide + 1), shadowOf(flip.mp).getDataSource());
		assertEquals(State.STARTED, shadowOf(flip.mp).getState());
	}

	/**
	 * Takes the current page to be the child whose left edge equals the current item times the
	 * pager width, so with item 2 and a width of 1000 it is the child at left 2000; returns null
	 * when none matches.
	 */
	private static View page(FlipBookFrag flip) {
		for (int i = 0; i < flip.pager.getChildCount(); i++)
			if (flip.pager.getChildAt(i).getLeft() == flip.pager.getCurrentItem() * flip.pager.getWidth())
				return flip.pager.getChildAt(i);
		return null;
	}
}
