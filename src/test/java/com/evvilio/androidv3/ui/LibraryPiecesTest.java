/*
 * Tests utility classes on their own, mostly against the content server from TestContent.serve().
 * It covers the JSON POST handler, the URL existence check, the image file cache and
 * SimpleDynamics, plus the download Task and RetainedFragment run on a MainUI. Each server is
 * stopped in a finally block, and each MainUI built here is unregistered from the app-wide event
 * bus afterwards.
 */
package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.io.JsonPostHandler;
import com.evvilio.androidv3.util.RetainedFragment;
import com.evvilio.androidv3.util.Task;
import com.evvilio.androidv3.util.URLUtils;
import com.evvilio.standin.ContentServer;
import com.meltanix.tut.util.FileCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The first commit's small library pieces that nothing in the app calls yet. */
@RunWith(HttpRunner.class)
public class LibraryPiecesTest {

	@Test
	public void postsJsonAndReturnsTheAnswer() {
		// The empty anonymous body is enough to instantiate the handler.
		JsonPostHandler handler = new JsonPostHandler() {
		};
		String url = "https://jp.sync-host.example/api/v2/Orders/";
		ContentServer server = TestContent.serve();
		try {
			// The answer comes back as the body text including its trailing newline, and the
			// server logs exactly one POST to the orders path.
			assertEquals("{\"status\":\"ok\",\"order\":\"T-1\"}\n", handler.postJsonToServer(url, "{\"product\":\"P1001\"}"));
			assertEquals(Arrays.asList("POST jp.sync-host.example/api/v2/Orders/"), server.requests);
		} finally {
			server.stop();
		}
		// With the server stopped, the same post gives null rather than an exception.
		assertNull(handler.postJsonToServer(url, "{\"product\":\"P1001\"}"));
	}

	@Test
	public void urlExistsOnlyForAServedFile() {
		// Without a server the URL does not exist; with one, a served file does and an unserved
		// one does not.
		assertFalse(URLUtils.exists("http://media.example/rss/news1.png"));
		ContentServer server = TestContent.serve();
		try {
			assertTrue(URLUtils.exists("http://media.example/rss/news1.png"));
			assertFalse(URLUtils.exists("http://media.example/rss/missing.png"));
		} finally {
			server.stop();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesTheImageOnceInTheCacheFolder() {
		Context context = RuntimeEnvironment.getApplication();
		int image = android.R.drawable.ic_dialog_alert;
		String path = new FileCacheManager(context).saveImage(image);
		File file = new File(path);
		// The image must land directly in the external or the internal cache folder and decode to
		// the resource's own width.
		assertTrue(path, Arrays.asList(context.getExternalCacheDir(), context.getCacheDir()).contains(file.getParentFile()));
		assertEquals(BitmapFactory.decodeResource(context.getResources(), image).getWidth(), BitmapFactory.decodeFile(path).getWidth());
		// Backdating the file and saving again must return the same path and keep the date at
		// 1000, so an existing file is not rewritten.
		file.setLastModified(1000);
		assertEquals(path, new FileCacheManager(context).saveImage(image));
		assertEquals(1000, file.lastModified());
	}

	@Test
	public void simpleDynamicsMovesAndSlowsDown() {
		// With factor 0.5 and velocity 200, the first update brings the position to 100 and halves
		// the velocity to 100; the second brings it to 200 and halves the velocity to 50.
		Dynamics dynamics = new SimpleDynamics(0.5f);
		dynamics.mVelocity = 200;
		dynamics.onUpdate(500);
		assertEquals(100, dynamics.mPosition, 0.001);
		assertEquals(100, dynamics.mVelocity, 0.001);
		dynamics.onUpdate(1000);
		assertEquals(200, dynamics.mPosition, 0.001);
		assertEquals(50, dynamics.mVelocity, 0.001);
	}

	/**
	 * A zip on the test server whose contents unpack into a rec-101 folder.
	 */
	private static final String ZIP = "http://media.example/api/recipe/pictures/rec-101.zip";

	@Test
	public void taskDownloadsOnWhileItsScreenIsDetached() throws Exception {
		// Detaching right after execute must not stop the download, so the zip's top.png still
		// appears in the task folder.
		assertTrue(new File(runTask(ZIP, true), "rec-101/top.png").exists());
	}

	@Test
	public void taskReportsAFailedDownload() throws Exception {
		runTask("http://media.example/api/recipe/pictures/rec-999.zip", false);
		// An unserved zip makes the task show the download-failed toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadfailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void retainedFragmentAddedInOnCreateDownloadsOnce() throws Exception {
		ContentServer server = TestContent.serve();
		// The activity is only created, so the fragment is added before it starts.
		ActivityController<MainUI> app = Robolectric.buildActivity(MainUI.class).create();
		try {
			app.get().getSupportFragmentManager().beginTransaction().add(RetainedFragment.newInstance(ZIP, "retained"), "dl").commit();
			app.get().getSupportFragmentManager().executePendingTransactions();
			Thread.sleep(1000); // its thread started in onCreate; onActivityCreated comes with start
			app.start();
			File top = new File(app.get().getDir("retained", Context.MODE_PRIVATE), "top.png");
			// Waits up to 100 × 50 ms = 5 s for the download.
			for (int i = 0; i < 100 && !top.exists(); i++)
				Thread.sleep(50);
			// Deleting the file and waiting again shows that nothing downloads it a second time
			// after the start.
			assertTrue(top.delete());
			Thread.sleep(1000);
			assertFalse(top.exists());
		} finally {
			server.stop();
			EvvilioApp.getEventBus().unregister(app.get());
		}
	}

	/** Runs a Task for url on MainUI, detached from it at once if asked, and returns its download folder. */
	private static File runTask(String url, boolean detach) throws Exception {
		ContentServer server = TestContent.serve();
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		try {
			Task task = new Task();
			task.attach(main);
			task.execute(url, "task");
			if (detach)
				task.detach();
			// Polls for up to 5 s, idling the main looper each round so the task's main-thread
			// callbacks run and its status can reach FINISHED.
			for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The folder is returned even if the task never finished; callers judge by its
			// contents or by the toast.
			return main.getDir("task", Context.MODE_PRIVATE);
		} finally {
			server.stop();
			// MainUI is unregistered from the shared bus so it receives no events from later
			// tests.
			EvvilioApp.getEventBus().unregister(main);
		}
	}
}
