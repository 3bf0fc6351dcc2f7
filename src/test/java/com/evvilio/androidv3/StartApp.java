/*
 * main runs the nested Launch test with JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise, so a script can check the result. Launch depends on its order: the
 * services run before the first screen, the sign-in happens before the sync, and the sync finishes
 * before MainUI is built again to show the synced content.
 */
package com.evvilio.androidv3;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.androidv3.ui.AccountActivity;
import com.evvilio.androidv3.ui.MainUI;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.standin.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: Robolectric hosts the app as Android would (EvvilioApp, then the launcher
 * activity MainUI) against the content stand-in and its sample content in stubs/content.
 * The host runs the services the app started; the user signs in as "demo" from the Login item, and
 * the host runs the sync the app then requests. Prints the texts on screen and writes target/evvilio.png.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(HttpRunner.class)
	@Config(qualifiers = "w1280dp-h800dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {

		@Test
		public void start() throws Exception {
			ContentServer server = ContentServer.start(new File("stubs/content"));
			try {
				Host.runStartedServices();
				Activity main = Robolectric.buildActivity(MainUI.class).setup().get();
				idle();
				shadowOf(main).clickMenuItem(R.id.LoginB);
				// Clicking Login only records the intent; the shadow hands that intent over so
				// AccountActivity can be built from it, because Robolectric does not launch it.
				Intent login = shadowOf(main).getNextStartedActivity();
				Activity account = Robolectric.buildActivity(AccountActivity.class, login).setup().get();
				// The first EditText and the first Button in the sign-in layout take the account
				// name and submit it.
				find(account.getWindow().getDecorView(), EditText.class).setText("demo");
				find(account.getWindow().getDecorView(), Button.class).performClick();
				// The account name is read back from preferences, so the sync targets the account
				// that the sign-in stored.
				Host.runRequestedSync(new Account(AccountUtils.getChosenAccountName(account), EvvilioApp.ACCOUNT_TYPE));
				// MainUI is rebuilt from the intent that AccountActivity started after the
				// sign-in.
				main = Robolectric.buildActivity(MainUI.class, shadowOf(account).getNextStartedActivity()).setup().get();
				idle();
				print(main.getWindow().getDecorView());
				View root = main.getWindow().getDecorView();
				// setup has laid out the root, so its size gives the screenshot's size; native
				// graphics mode makes draw produce real pixels.
				Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(shot));
				FileOutputStream out = new FileOutputStream("target/evvilio.png");
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("Screenshot: target/evvilio.png");
			} finally {
				server.stop();
			}
		}

		private static void idle() throws InterruptedException {
			// Fifty rounds of idling with 20 ms sleeps, about one second, give background loads
			// time to post their results to the main thread.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		}

		private static void print(View v) {
			// Hidden views and their children are skipped, so only the texts on screen are
			// printed.
			if (!v.isShown())
				return;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				System.out.println("  " + ((TextView) v).getText());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					print(((ViewGroup) v).getChildAt(i));
		}

		/**
		 * Searches depth first and returns the first view of the given type, including the root
		 * itself, or null when there is none.
		 */
		@SuppressWarnings("unchecked")
		static <T extends View> T find(View v, Class<T> type) {
			if (type.isInstance(v))
				return (T) v;
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					T found = find(((ViewGroup) v).getChildAt(i), type);
					if (found != null)
						return found;
				}
			return null;
		}
	}
}
