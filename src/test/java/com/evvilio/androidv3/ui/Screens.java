/*
 * Holds the shared screen steps for the UI tests. Subclasses get a fresh ContentServer, loaded
 * content and a started MainUI before each test; afterwards the server is stopped and main leaves
 * the event bus. The static steps also serve tests that only import them. Almost every action ends
 * in idle(), so the views have settled and background work has had time to finish before the next
 * assertion.
 */
package com.evvilio.androidv3.ui;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static android.net.NetworkInfo.DetailedState.DISCONNECTED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.TestContent;
import com.evvilio.standin.ContentServer;
import com.jess.ui.TwoWayGridView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screen steps the ui tests share; a subclass gets MainUI started as the launcher starts it, on the tests' content. */
abstract class Screens {

	ContentServer server;
	MainUI main;

	@Before
	public void start() throws Exception {
		server = TestContent.serve();
		TestContent.load();
		main = Robolectric.buildActivity(MainUI.class).setup().get();
		idle();
	}

	@After
	public void stop() {
		server.stop();
		// The bus comes from a static getter, so without this call each test's activity would stay
		// registered after the test.
		EvvilioApp.getEventBus().unregister(main);
	}

	View page() {
		// Returns the view of the fragment on the current pager page.
		return main.adapter.getItem(main.pager.getCurrentItem()).getView();
	}

	void press(int button) throws InterruptedException {
		main.findViewById(button).performClick();
		idle();
	}

	void tapGrid(int part, int position) throws InterruptedException {
		tap((AdapterView<?>) main.findViewById(part).findViewById(R.id.gridview), position);
	}

	/** The news article on top of the News detail pane. */
	String article() {
		ViewGroup details = (ViewGroup) main.findViewById(R.id.details);
		// The last child of details is the top pane, and its first child is the WebView whose
		// loadData HTML is returned.
		WebView web = (WebView) ((ViewGroup) details.getChildAt(details.getChildCount() - 1)).getChildAt(0);
		return shadowOf(web).getLastLoadData().data;
	}

	/** The title on the top pane of the Videos details. */
	String videoPane() {
		ViewGroup panes = (ViewGroup) main.findViewById(R.id.detailsvid);
		return ((TextView) panes.getChildAt(panes.getChildCount() - 1).findViewById(R.id.titleField)).getText().toString();
	}

	/** Lets background work finish while the clock moves and every window draws its frames, as on a device. */
	static void idle() throws InterruptedException {
		// The canvas matches the 1280x800 screen of the tests' qualifiers and exists only so that
		// draw passes run.
		Canvas screen = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// Each of the 25 rounds moves the main looper 40 ms and sleeps 20 ms of real time. That
		// gives 1 s of device clock and about 0.5 s for background threads on every call.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			for (String window : windows.getViewRootNames())
				windows.getRootView(window).draw(screen);
			Thread.sleep(20);
		}
	}

	/** Idles until the activity (a download) finishes itself. */
	static void finish(Activity download) throws InterruptedException {
		// The loop is capped at 120 calls to idle(), about 60 s of real time, and returns quietly
		// if the activity never finishes.
		for (int i = 0; i < 120 && !download.isFinishing(); i++)
			idle();
	}

	static MainUI open(String tab) throws InterruptedException {
		MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
		idle();
		tab(main, tab);
		return main;
	}

	static void tab(MainUI main, String title) throws InterruptedException {
		click(main.findViewById(R.id.indicator), title);
	}

	static void click(View root, String text) throws InterruptedException {
		// Every TextView whose text matches exactly is clicked, so duplicates are all clicked;
		// idle() runs once after the loop.
		for (TextView t : find(root, TextView.class))
			if (t.getText().toString().equals(text))
				t.performClick();
		idle();
	}

	static void tap(AdapterView<?> list, int position) throws InterruptedException {
		// The position is used as an index among the visible children, so it matches the adapter
		// position only while the list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Presses a button on the first item of a product grid. */
	static void press(View rel, int grid, int button) throws InterruptedException {
		grid(rel, grid).getChildAt(0).findViewById(button).performClick();
		idle();
	}

	static TwoWayGridView grid(View root, int i) {
		// The index counts grids in depth-first order, parent before children.
		return find(root, TwoWayGridView.class).get(i);
	}

	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (TextView t : find(root, TextView.class))
			out.add(t.getText().toString());
		return out;
	}

	/** The texts under v on one line, each followed by "|". */
	static String line(View v) {
		String out = "";
		for (String t : texts(v))
			out += t.replace("\n", " ") + "|";
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> List<T> find(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v))
			out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	static void network(boolean wifi, boolean mobile, boolean roaming) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are state, type, subtype, available and connected. For example,
		// network(false, true, true) gives a disconnected wifi and a connected, roaming mobile
		// network; wifi is never roaming.
		NetworkInfo m = ShadowNetworkInfo.newInstance(mobile ? CONNECTED : DISCONNECTED, TYPE_MOBILE, 0, true, mobile);
		m.setRoaming(roaming);
		shadowOf(cm).setNetworkInfo(TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? CONNECTED : DISCONNECTED, TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(TYPE_MOBILE, m);
	}
}
