package com.evvilio.androidv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.evvilio.androidv3.HttpRunner;
import com.evvilio.androidv3.TestContent;
import com.evvilio.androidv3.io.JsonPostHandler;
import com.evvilio.androidv3.util.URLUtils;
import com.evvilio.standin.ContentServer;
import com.meltanix.tut.util.FileCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** The first commit's small library pieces that nothing in the app calls yet. */
@RunWith(HttpRunner.class)
public class LibraryPiecesTest {

	@Test
	public void postsJsonAndReturnsTheAnswer() {
		JsonPostHandler handler = new JsonPostHandler() {
		};
		String url = "https://jp.sync-host.example/api/v2/Orders/";
		ContentServer server = TestContent.serve();
		try {
			assertEquals("{\"status\":\"ok\",\"order\":\"T-1\"}\n", handler.postJsonToServer(url, "{\"product\":\"P1001\"}"));
			assertEquals(Arrays.asList("POST jp.sync-host.example/api/v2/Orders/"), server.requests);
		} finally {
			server.stop();
		}
		assertNull(handler.postJsonToServer(url, "{\"product\":\"P1001\"}"));
	}

	@Test
	public void urlExistsOnlyForAServedFile() {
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
		assertTrue(path, Arrays.asList(context.getExternalCacheDir(), context.getCacheDir()).contains(file.getParentFile()));
		assertEquals(BitmapFactory.decodeResource(context.getResources(), image).getWidth(), BitmapFactory.decodeFile(path).getWidth());
		file.setLastModified(1000);
		assertEquals(path, new FileCacheManager(context).saveImage(image));
		assertEquals(1000, file.lastModified());
	}

	@Test
	public void simpleDynamicsMovesAndSlowsDown() {
		Dynamics dynamics = new SimpleDynamics(0.5f);
		dynamics.mVelocity = 200;
		dynamics.onUpdate(500);
		assertEquals(100, dynamics.mPosition, 0.001);
		assertEquals(100, dynamics.mVelocity, 0.001);
		dynamics.onUpdate(1000);
		assertEquals(200, dynamics.mPosition, 0.001);
		assertEquals(50, dynamics.mVelocity, 0.001);
	}
}
