/*
 * Covers the Recipes tab of MainUI: category lists, recipe details with step images, the way in
 * from the Home summary, and picture download through the DownloadUtils activity. The download
 * tests set connectivity with network() from Screens and answer the warning dialogs. Further tests
 * check that unzipping keeps every entry inside its folder and that a failed fetch is reported.
 * Each test gets a fresh ContentServer, started before the test and stopped after it.
 */
package com.evvilio.androidv3.ui;

import static com.evvilio.androidv3.ui.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.util.Decompress;
import com.evvilio.androidv3.util.DownloadUtils;
import com.evvilio.standin.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(HttpRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipesTest {

	private ContentServer server;

	@Before
	public void load() throws Exception {
		server = TestContent.serve();
		TestContent.load();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void categoriesListsDetailsAndPictureDownload() throws Exception {
		// The controller is kept so MainUI can be paused and stopped while the download runs, then
		// restarted and resumed.
		ActivityController<MainUI> app = Robolectric.buildActivity(MainUI.class).setup();
		MainUI main = app.get();
		tab(main, "Recipes");
		View cats = main.findViewById(R.id.recipetableL), rel = main.findViewById(R.id.recipeRelM);
		assertEquals(asList("Main dishes", "Side dishes", "Soups", "Desserts", "Drinks"), texts(cats));
		// The first category, Main dishes, is shown before anything is clicked.
		assertEquals(asList("Meat", "Test ginger pork"), texts(rel));
		click(cats, "Soups");
		assertEquals(asList("Miso soup", "Test miso soup"), texts(rel));
		tap(find(rel, ListView.class).get(0), 0);
		assertTrue(texts(rel).containsAll(asList("Test miso soup", "Ready in 20 minutes.", "Servings  2 people", "Calories  80",
				"Tofu", "150 g", "Dashi", "400 ml", "Heat the dashi.", "Add the cubed tofu.", "Dissolve the miso and serve.")));
		List<Integer> numbers = new ArrayList<Integer>();
		// Only the step number images (StepSeqV) are collected, and the resource each was created
		// from must be step1 to step3 in order.
		for (ImageView i : find(rel, ImageView.class))
			if (i.getId() == R.id.StepSeqV)
				numbers.add(shadowOf(i.getDrawable()).getCreatedFromResId());
		assertEquals(asList(R.drawable.step1, R.drawable.step2, R.drawable.step3), numbers);
		// getIntrinsicWidth is -1 for a drawable with no size of its own, which marks that no
		// picture is shown yet.
		assertEquals(-1, picture(main));

		// Showing a recipe whose pictures are missing starts a DownloadUtils fetch, and the zip
		// URL is carried in downurl.
		Intent fetch = shadowOf(main).getNextStartedActivity();
		assertEquals("http://media.example/api/recipe/pictures/rec-301.zip", fetch.getStringExtra("downurl"));
		app.pause().stop();
		DownloadUtils download = Robolectric.buildActivity(DownloadUtils.class, fetch).setup().get();
		// Connectivity is left at Robolectric's default here, and the fetch first asks under the
		// title 3G connection; the positive button goes ahead.
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("3G connection", shadowOf(warning).getTitle());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finish(download);
		// The files are unpacked into the private folder named by the recipe id, here
		// recipes_rec-301.
		assertTrue(new File(main.getDir("recipes_rec-301", Context.MODE_PRIVATE), "top.png").exists());
		app.restart().resume();
		idle();
		// Once restarted, MainUI shows the downloaded picture, so the width is positive, and it
		// starts no second fetch.
		assertTrue(picture(main) > 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void summaryOpensRecipeInItsCategoryAndBackReturnsToTheList() throws Exception {
		MainUI main = open("Home");
		AdapterView<?> grid = find(main.getSupportFragmentManager().findFragmentById(R.id.frag4).getView(), AdapterView.class).get(0);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (texts(grid.getChildAt(i)).contains("Test miso soup"))
				tap(grid, i);
		View rel = main.findViewById(R.id.recipeRelM);
		// The pager moves to page 3, the Recipes tab, and shows the recipe there.
		assertEquals(3, main.pager.getCurrentItem());
		assertTrue(texts(rel).containsAll(asList("Test miso soup", "Tofu")));
		main.onBackPressed();
		idle();
		assertEquals(asList("Miso soup", "Test miso soup"), texts(rel));
		tap(find(rel, ListView.class).get(0), 0);
		// The first home press goes back from details to the list, and the second one leaves the
		// tab for page 0.
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(asList("Miso soup", "Test miso soup"), texts(rel));
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(0, main.pager.getCurrentItem());
	}

	@Test
	public void downloadWarnsOffWifiAndCancelOrNoConnectionFetchesNothing() throws Exception {
		File pictures = RuntimeEnvironment.getApplication().getDir("recipes_rec-101", Context.MODE_PRIVATE);
		DownloadUtils download = fetch();
		// The negative answer on the 3G warning closes the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(download.isFinishing());
		network(false, false, false);
		download = fetch();
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nodataconnection), shadowOf(none).getTitle());
		none.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(download.isFinishing());
		// getDir creates the folder, so list() is not null, and it must be empty after both
		// cancels.
		assertEquals(0, pictures.list().length);

		network(true, false, false);
		// On wifi there is no dialog, and the fetch runs until the activity finishes itself.
		finish(fetch());
		assertTrue(asList(pictures.list()).containsAll(asList("top.png", "creator.png", "step3.png")));
	}

	private static int picture(MainUI main) {
		// Returns -1 while the image has no picture and the decoded width once one is set.
		return ((ImageView) main.findViewById(R.id.mainImage)).getDrawable().getIntrinsicWidth();
	}

	private static DownloadUtils fetch() {
		// dtype names the private folder that the pictures go to, matching the getDir name used in
		// the tests.
		Intent intent = new Intent("com.evvilio.androidv3.util.DownloadUtils")
				.putExtra("downurl", "http://media.example/api/recipe/pictures/rec-101.zip").putExtra("dtype", "recipes_rec-101");
		return Robolectric.buildActivity(DownloadUtils.class, intent).setup().get();
	}

	@Test
	public void unzipKeepsEveryEntryInsideItsFolder() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getDir("recipes_zip", Context.MODE_PRIVATE);
		File zip = new File(dir, "pictures.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entries are empty; one name climbs out of the folder with ../ and the other stays
		// inside it.
		for (String name : asList("../outside.png", "top.png"))
			out.putNextEntry(new ZipEntry(name));
		out.close();
		// The target is given with a trailing slash.
		new Decompress(zip.getPath(), dir + "/").unzip();
		assertTrue(new File(dir, "top.png").exists());
		assertFalse(new File(dir.getParentFile(), "outside.png").exists());
	}

	@Test
	public void downloadOffWifiWithoutAMobileRadioFindsNoConnection() throws Exception {
		network(false, false, false);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry for TYPE_MOBILE stands for a device with no mobile radio, yet the same
		// no-connection dialog must appear.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		fetch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nodataconnection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		network(true, false, false);
		Intent intent = new Intent("com.evvilio.androidv3.util.DownloadUtils")
				.putExtra("downurl", "http://media.example/api/recipe/pictures/rec-999.zip").putExtra("dtype", "recipes_rec-999");
		// For rec-999 the fetch must end with the downloadfailed toast.
		finish(Robolectric.buildActivity(DownloadUtils.class, intent).setup().get());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadfailed), ShadowToast.getTextOfLatestToast());
	}
}
