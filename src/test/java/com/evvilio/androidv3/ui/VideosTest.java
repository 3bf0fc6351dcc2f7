/*
 * Exercises the Videos tab through the Screens setup, with the tab opened before each test. The
 * tests check the episode list, the stack of detail panes, the read and bookmark flags stored
 * through PodcastDBAdapter, the unseen, all and favourites filters, and the up and down moves.
 * They also follow playback: Video plays a local file, DLVideo downloads one when storage is
 * writable, and otherwise Video streams after the connection warnings set by network().
 */
package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evvilio.PodcastDBAdapter;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.util.DLVideo;
import com.evvilio.androidv3.util.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class VideosTest extends Screens {

	/**
	 * These are indexes among the children of the favsV button's parent, clicked by move().
	 */
	private static final int UP = 1, DOWN = 3;

	@Before
	public void openVideos() throws Exception {
		tab(main, "Videos");
	}

	@Test
	public void listShowsDetailsMarksReadFiltersStarsAndMoves() throws Exception {
		assertTrue(line(list()).matches("Test video two\\|.*Test video one\\|.*"));
		assertEquals("Test video two", videoPane());
		// Showing video two in the pane has already stored it as read (r1).
		assertEquals("Test video two r1 b0|Test video one r0 b0|", stored());
		int panes = panes().getChildCount();
		move(UP);
		// Moving up from the first video must not push another pane.
		assertEquals(panes, panes().getChildCount());

		press(R.id.unseenV);
		// The unseen filter leaves only video one, as a title followed by exactly three other
		// texts.
		assertTrue(line(list()).matches("Test video one\\|[^|]*\\|[^|]*\\|[^|]*\\|"));
		assertEquals("Test video one", videoPane());
		assertEquals(PixelFormat.OPAQUE, panes().getChildAt(panes().getChildCount() - 1).getBackground().getOpacity());
		press(R.id.AllV);
		move(DOWN);
		assertEquals("Test video one", videoPane());
		// Moving down shows video one, which marks it read too.
		assertEquals("Test video two r1 b0|Test video one r1 b0|", stored());
		panes = panes().getChildCount();
		move(DOWN);
		assertEquals(panes, panes().getChildCount());

		// Each press of favsV toggles the bookmark flag (b) of the shown video: 1, 0, 1.
		press(R.id.favsV);
		assertEquals("Test video two r1 b0|Test video one r1 b1|", stored());
		press(R.id.favsV);
		assertEquals("Test video two r1 b0|Test video one r1 b0|", stored());
		press(R.id.favsV);
		assertEquals("Test video two r1 b0|Test video one r1 b1|", stored());
		press(R.id.favsShowV);
		assertTrue(line(list()).matches("Test video one\\|[^|]*\\|[^|]*\\|[^|]*\\|"));
		// With only favourites shown, the star stays selected for the starred video.
		assertTrue(main.findViewById(R.id.favsV).isSelected());
		press(R.id.favsV);
		assertEquals("Test video two r1 b0|Test video one r1 b0|", stored());

		// a video tapped on Home shows even though Videos was left on Favorites
		tab(main, "Home");
		tapGrid(R.id.frag3, 0);
		assertEquals("Test video two", videoPane());
	}

	@Test
	public void playPlaysTheFileDownloadsItOrStreamsWithConnectionWarnings() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity video = play();
		// MEDIA_MOUNTED lets Video hand over to a DLVideo download instead of playing.
		DLVideo download = Robolectric.buildActivity(DLVideo.class, shadowOf(video).getNextStartedActivity()).setup().get();
		finish(download);
		File file = new File(main.getDir("video", 0), "ep2.mp3");
		// The size must match the 104 bytes that the podcast feed gives for ep2.mp3.
		assertEquals(104, file.length());
		video = Robolectric.buildActivity(Video.class, shadowOf(download).getNextStartedActivity()).setup().get();
		assertEquals(file.getPath(), shadowOf((VideoView) video.findViewById(R.id.surface_view)).getVideoPath());
		// With the file on disk, play() goes straight to the local path.
		assertEquals(file.getPath(), shadowOf((VideoView) play().findViewById(R.id.surface_view)).getVideoPath());

		file.delete();
		// Read-only storage with the file gone leaves streaming as the only path, guarded by the
		// connection checks below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		network(true, false, false);
		assertEquals("http://media.example/podcast/ep2.mp3", streamed(play()));
		network(false, true, false);
		video = play();
		answer("3G connection", DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://media.example/podcast/ep2.mp3", streamed(video));
		network(false, true, true);
		video = play();
		answer("Roaming", DialogInterface.BUTTON_NEGATIVE);
		assertBackToVideos(video);
		network(false, false, false);
		video = play();
		answer(main.getString(R.string.nodataconnection), DialogInterface.BUTTON_NEGATIVE);
		assertBackToVideos(video);
	}

	@Test
	public void aNamedVideoShowsAndStarsKeepWithinTheList() throws Exception {
		((VideoFrag) main.adapter.getItem(4)).podcastChange("http://media.example/podcast/ep1.mp4");
		assertEquals("Test video one", videoPane());
		assertEquals(1, panes().getChildCount());
		press(R.id.favsV);
		move(UP);
		press(R.id.favsV);
		press(R.id.favsShowV);
		move(DOWN);
		press(R.id.favsV);
		tab(main, "Home");
		tab(main, "Videos");
		// After leaving and reopening the tab, video two is in the pane again, and the star
		// presses that follow clear every bookmark.
		assertEquals("Test video two", videoPane());
		press(R.id.favsV);
		press(R.id.favsShowV);
		press(R.id.favsV);
		assertEquals("Test video two r1 b0|Test video one r1 b0|", stored());
	}

	private Activity play() {
		// Taps the play image on the top pane and builds the Video activity from the intent that
		// MainUI started.
		panes().getChildAt(panes().getChildCount() - 1).findViewById(R.id.checkoutImg).performClick();
		return Robolectric.buildActivity(Video.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String streamed(Activity video) {
		return shadowOf((VideoView) video.findViewById(R.id.surface_view)).getVideoURIString();
	}

	private static void answer(String title, int button) throws InterruptedException {
		// The dialog is taken from the latest one shown, and its title is checked before the
		// button is pressed.
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(title, shadowOf(alert).getTitle());
		alert.getButton(button).performClick();
		idle();
	}

	private void assertBackToVideos(Activity video) {
		assertTrue(video.isFinishing());
		Intent back = shadowOf(video).getNextStartedActivity();
		assertEquals("com.evvilio.androidv3.ui.MainUI", back.getAction());
		// Besides the intent back to MainUI, the frag preference must name the video page.
		assertEquals("video", main.getSharedPreferences("com.evvilio.prefs", 0).getString("frag", ""));
	}

	private View list() {
		return page().findViewById(android.R.id.list);
	}

	private ViewGroup panes() {
		return (ViewGroup) main.findViewById(R.id.detailsvid);
	}

	private void move(int button) throws InterruptedException {
		((ViewGroup) main.findViewById(R.id.favsV).getParent()).getChildAt(button).performClick();
		idle();
	}

	private String stored() {
		Cursor c = new PodcastDBAdapter(main).getPodcastCursor();
		String out = "";
		while (c.moveToNext())
			out += c.getString(0) + " r" + c.getInt(c.getColumnIndex("read")) + " b" + c.getInt(c.getColumnIndex("bookmark")) + "|";
		c.close();
		return out;
	}

	@Test
	public void streamOffWifiWithoutAMobileRadioFindsNoConnection() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		network(false, false, false);
		// A null mobile entry stands for a device without a mobile radio.
		shadowOf((ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		play();
		assertEquals(main.getString(R.string.nodataconnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
