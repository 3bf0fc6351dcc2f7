/*
 * Hosts the app's eight main sections as tabs in a ViewPager whose swiping is turned off, so pages
 * change only through the TabPageIndicator, menu items, button handlers and event-bus events. The
 * fragment list and title list are owned by the activity and read by the inner adapter, and
 * swapFrag replaces a slot in place so the pager rebuilds that page. A "com.evvilio.prefs"
 * SharedPreferences file holds navigation state such as "activity", "frag", "prodSec" and
 * "recipSec". onCreate reads it to choose the starting fragments and tab, and the back and up
 * handlers read it to decide whether to leave a details view or return home. The activity
 * registers with the event bus in onCreate and unregisters in onDestroy.
 */
package com.evvilio.androidv3.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.R;
import com.evvilio.androidv3.flipMessage;
import com.evvilio.androidv3.podcastPass;
import com.evvilio.androidv3.prodPass;
import com.evvilio.androidv3.recipePass;
import com.evvilio.androidv3.util.AccountUtils;
import com.evvilio.androidv3.util.LogUtils;
import com.evvilio.androidv3.util.TaskHelper;
import com.evvilio.androidv3.util.TransparentProgressDialog;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainUI extends SherlockFragmentActivity implements
		NewsTitles.OnHeadlineSelectedListener,
		NewsDetails.OnHeadlineSelectedListener,
		NewsSummaryFragment.OnHeadlineSelectedListener,
		RecipesFrag.OnRecipeSelectedListener {

	private static final String TAG = LogUtils.makeLogTag(MainUI.class);

	static String detailGet;
	static int newsSumPosGet;

	static String sCateg;
	static int Page;
	CustomViewPager pager;
	FragmentStatePagerAdapter adapter;
	TabPageIndicator indicator;

	Fragment mFragment;
	String fragTag;
	static Resources resources;
	TransparentProgressDialog pd;
	Drawable prog;
	static Menu menu;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> tabTitleList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TaskHelper.getInstance().attach("task", this);
		prog = getBaseContext().getResources().getDrawable(
				R.drawable.progbar);
		final ActionBar ab = getSupportActionBar();
		// Registers for the @Subscribe handlers below; onDestroy pairs this with unregister.
		EvvilioApp.getEventBus().register(this);

		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(true);

		Fragment newsFrag;
		// getSaveS returns an empty string for a missing key, so equals needs no null check; a
		// saved "ND" reopens the news slot directly on the details page for the saved "content"
		// value.
		if (getSaveS("activity").equals("ND"))
			newsFrag = NewsDetails.newInstance(getSaveS("content"));
		else
			newsFrag = new NewsTitles();
		Fragment productsFrag;
		// A non-empty saved category opens the products page on that category; otherwise the
		// default list is used. The recipes page below follows the same rule with "reccat".
		if (getSaveS("productcat") != null
				&& !getSaveS("productcat").isEmpty())
			productsFrag = ProductsFrag.newInstance(getSaveS("productcat"));
		else
			productsFrag = new ProductsFrag();
		Fragment recipesFrag;
		if (getSaveS("reccat") != null
				&& !getSaveS("reccat").isEmpty())
			recipesFrag = RecipesFrag.newInstance(getSaveS("reccat"));
		else
			recipesFrag = new RecipesFrag();
		Fragment videoFrag = new VideoFrag();
		Fragment downlineFrag = new DownLine();
		Fragment flipbookFrag = new FlipbookLauncher();
		Fragment signUpFrag = new SignUp();
		adapter = new FragPagAdapter(getSupportFragmentManager());
		pager = (CustomViewPager) findViewById(R.id.pager);
		// Slot indexes are fixed and used by number throughout the class: 0 home, 1 news, 2
		// products, 3 recipes, 4 video, 5 downline, 6 flipbook, 7 sign-up. tabTitleList must stay
		// in the same order and length because getPageTitle indexes it by the same position.
		fragmentList.add(0, new HomeFragment());
		fragmentList.add(1, newsFrag);
		fragmentList.add(2, productsFrag);
		fragmentList.add(3, recipesFrag);
		fragmentList.add(4, videoFrag);
		fragmentList.add(5, downlineFrag);
		fragmentList.add(6, flipbookFrag);
		fragmentList.add(7, signUpFrag);
		String t1 = getResources().getString(R.string.title_section1);
		String t2 = getResources().getString(R.string.title_section2);
		String t3 = getResources().getString(R.string.title_section3);
		String t4 = getResources().getString(R.string.title_section4);
		String t5 = getResources().getString(R.string.title_section5);
		String t6 = getResources().getString(R.string.title_section6);
		String t7 = getResources().getString(R.string.title_section7);
		String t8 = getResources().getString(R.string.title_section8);
		tabTitleList.add(t1);
		tabTitleList.add(t2);
		tabTitleList.add(t3);
		tabTitleList.add(t4);
		tabTitleList.add(t5);
		tabTitleList.add(t6);
		tabTitleList.add(t7);
		tabTitleList.add(t8);
		// Only the pages next to the current one are kept, which is why handlers below check
		// isAdded before calling into a page's fragment.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		pager.setPagingEnabled(false);

		ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Any page other than home shows the back-to-home logo, matching the up handling in
			// onOptionsItemSelected.
			public void onPageSelected(int pos) {
				if (pos > 0) {
					ab.setLogo(R.drawable.back_home);
				} else {
					ab.setLogo(R.drawable.iconneways);
				}
			}
		};
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(mPageChangeListener);
		// The saved "frag" value picks the starting tab, for example "video" opens slot 4; any
		// other value, including a missing key, opens home.
		if (getSaveS("frag").equals("video")) {
			indicator.setCurrentItem(4);
		} else if (getSaveS("frag").equals("flip")) {
			indicator.setCurrentItem(6);
		} else if (getSaveS("frag").equals("recipes")) {
			indicator.setCurrentItem(3);
		} else {
			indicator.setCurrentItem(0);
		}
	}

	// Inflate menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the login icon follows whether an account name
		// is currently stored.
		MenuItem item = menu.findItem(R.id.LoginB);
		String acct_name = AccountUtils.getChosenAccountName(getApplicationContext());
		if ((acct_name != null) && (!acct_name.isEmpty())) {
			item.setIcon(R.drawable.logged_in);
		}
        else {
			item.setIcon(R.drawable.loggedout);
		}
        return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int itemId = item.getItemId();
		if (itemId == R.id.LoginB) {

			// Both the login and cart screens receive an intent back to this activity under the
			// FINISH_INTENT extra key.
			Intent loginFlowIntent = new Intent(getApplicationContext(), AccountActivity.class);
            Intent mainPageIntent = new Intent(getApplicationContext(), MainUI.class);
            loginFlowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginFlowIntent.putExtra("com.evvilio.extra.FINISH_INTENT", mainPageIntent);
            startActivity(loginFlowIntent);
		}
        else if (itemId == R.id.Cart) {

            Intent checkoutIntent = new Intent(getApplicationContext(), ProductCheckout.class);
            Intent mainPageIntent = new Intent(getApplicationContext(), MainUI.class);
            checkoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            checkoutIntent.putExtra("com.evvilio.extra.FINISH_INTENT", mainPageIntent);
            startActivity(checkoutIntent);
		} else if (itemId == android.R.id.home) {
			// The page checks are separate ifs in order; when one jumps to home, the later checks
			// see page 0 and do nothing, because none of them tests 0.
			if (pager.getCurrentItem() == 1) {
				// The news slot holds either NewsTitles or NewsDetails; the toString check tells
				// which, so up goes home from titles and goes back to titles from details.
				if (getFragString(1).contains("NewsTitles")) {
					indicator.setCurrentItem(0);
				} else {
					swapFrag(1, new NewsTitles());
					putSaveString("BtnMsg", "AllN");
				}
			}
			if (pager.getCurrentItem() == 2) {
				if (getSaveS("prodSec").equals("main")) {
					indicator.setCurrentItem(0);
				} else {
					// Slot 2 is only ever swapped with a ProductsFrag, so the cast holds; the
					// saved section is reset to "main" and the product id cleared before the
					// fragment is told to restart.
					ProductsFrag prodFrag = (ProductsFrag) adapter
							.getItem(2);
					if (!prodFrag.isAdded()) {
						swapFrag(2, prodFrag);
					}
					putSaveString("prodSec", "main");
					// SharedPreferences treats a null string value as removing the key, so later
					// reads of "prodid" return the empty default.
					putSaveString("prodid", null);
					prodFrag.initialSet("restart");
				}
			}
			if (pager.getCurrentItem() == 3) {
				if (getSaveS("recipSec").equals("main")) {
					// Leaving the recipes main view resets the saved recipe category to the first
					// menu entry, so the next onCreate builds RecipesFrag on that category.
					putSaveString("reccat", getResources().getString(
							R.string.rmenu1));
					indicator.setCurrentItem(0);
				} else {
					RecipesFrag rFrag = (RecipesFrag) adapter.getItem(3);
					if (!rFrag.isAdded()) {
						swapFrag(3, rFrag);
					}
					putSaveString("recipSec", "main");
					putSaveString("recipid", null);
					rFrag.initialSet("restart");
				}
			}
			if (pager.getCurrentItem() == 4) {
				indicator.setCurrentItem(0);
			}
			if (pager.getCurrentItem() == 5) {
				indicator.setCurrentItem(0);
			}
			if (pager.getCurrentItem() == 6) {
				indicator.setCurrentItem(0);
			}
			if (pager.getCurrentItem() == 7) {
				indicator.setCurrentItem(0);
			}
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Back from news details returns to the titles list, and back from titles falls through to
		// the default back behaviour.
		if (pager.getCurrentItem() == 1) {
			if (getFragString(1).contains("NewsDetails")) {
				swapFrag(1, new NewsTitles());
				putSaveString("BtnMsg", "AllN");
			} else {
				super.onBackPressed();
			}
		}
		if (pager.getCurrentItem() == 2) {
			// When a product details view is open, back returns to the main products view and
			// clears "prodid" instead of leaving the screen.
			if (getSaveS("prodSec").equals("details")) {
				ProductsFrag prodFrag = (ProductsFrag) adapter.getItem(2);
				if (!prodFrag.isAdded()) {
					swapFrag(2, prodFrag);
					putSaveString("prodSec", "main");
					putSaveString("prodid", null);
				} else {
					prodFrag.initialSet("restart");
					putSaveString("prodSec", "main");
					putSaveString("prodid", null);

				}
			} else {
				super.onBackPressed();
			}
		}
		if (pager.getCurrentItem() == 3) {
			if (getSaveS("recipSec").equals("details")) {
				RecipesFrag rFrag = (RecipesFrag) adapter.getItem(3);
				if (!rFrag.isAdded()) {
					swapFrag(3, rFrag);
					putSaveString("recipSec", "main");
					putSaveString("recipid", null);
				}
				putSaveString("recipSec", "main");
				putSaveString("recipid", null);
				rFrag.initialSet("restart");
			} else {
				super.onBackPressed();
			}
		}
		// Home and pages 4 to 7 have no inner views, so back always uses the default behaviour
		// there.
		if (pager.getCurrentItem() == 0 || pager.getCurrentItem() > 3) {
			super.onBackPressed();
		}
	}

	/**
	 * Serves pages from the activity's shared lists instead of building them, so swapFrag can
	 * change what a slot shows.
	 */
	public class FragPagAdapter extends FragmentStatePagerAdapter {

		public FragPagAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Replaces both lists wholesale, and the two arguments must be the same length because
		 * titles and fragments are matched by index.
		 */
		public void addFragments(List<Fragment> fragments,
				List<String> titles) {
			fragmentList.clear();
			tabTitleList.clear();
			fragmentList.addAll(fragments);
			tabTitleList.addAll(titles);
			notifyDataSetChanged();
		}

		/**
		 * Use POSITION_NONE while replace fragments
		 */
		@Override
		public int getItemPosition(Object object) {
			// A fragment taken out by swapFrag is no longer in the list and gets POSITION_NONE, so
			// the pager drops its page and calls getItem again for that slot. For example, after
			// swapFrag(1, new NewsTitles()) the old NewsDetails returns POSITION_NONE.
			return fragmentList.contains(object) ? POSITION_UNCHANGED
					: POSITION_NONE;
		}

		@Override
		public Fragment getItem(int item) {
			// An out-of-range position yields null instead of throwing.
			return item >= fragmentList.size() ? null : fragmentList.get(item);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitleList.get(position);
		}
	}

	public String getFragString(int index) {
		// Fragment's toString includes its class name, and callers test the type of a slot by
		// substring on it.
		return adapter.getItem(index).toString();
	}

	public void swapFrag(int index, Fragment newFrag) {
		// Removing then adding at the same index keeps the list size and all other slot numbers
		// unchanged.
		fragmentList.remove(index);
		fragmentList.add(index, newFrag);
		adapter.notifyDataSetChanged();
	}

	public View inflateR(int layout, ViewGroup group, boolean attachToRoot) {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, group, attachToRoot);
	}

	// News Functionality

	public void onArticleSelected(String categoryId) {
		swapFrag(1, NewsDetails.newInstance(categoryId));
	}

	public void onArticleSelectedDetails(int index, String categoryId, String articleContent, int fav) {
		putSaveInt("index", index);
		putSaveString("content", categoryId);
		putSaveString("contentv", articleContent);
		putSaveInt("favCur", fav);

	}

	/**
	 * Stores the "AllN" filter and the article guid in preferences before putting a details page
	 * for the category into the news slot, then switches to the news tab.
	 */
	public void onArticleSelectedNewsSum(String category, String guid) {
		putSaveString("BtnMsg", "AllN");
		putSaveString("nguid", guid);

		swapFrag(1, NewsDetails.newInstance(category));

		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		// A newly built fragment is not yet added at this point, so this branch replaces slot 1
		// with another new details instance for the same category.
		if (!nds.isAdded()) {
			swapFrag(1, NewsDetails.newInstance(category));
		}
		indicator.setCurrentItem(1);
	}

	private int getSaveI(String key) {
		SharedPreferences settings = getSharedPreferences("com.evvilio.prefs", MODE_PRIVATE);
		// A missing key reads as 0.
		return settings.getInt(key, 0);
	}

	private String getSaveS(String key) {
		SharedPreferences save1 = getSharedPreferences("com.evvilio.prefs", MODE_PRIVATE);
		return save1.getString(key, "");
	}

	private void putSaveString(String key, String save){
		SharedPreferences mySharedPreferences = getSharedPreferences("com.evvilio.prefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences
				.edit();
		editor.putString(key, save);
		// commit writes synchronously on the calling thread and its success result is not checked;
		// putSaveInt below writes the same way.
		editor.commit();
	}

	private void putSaveInt(String key, int value){
		SharedPreferences mySharedPreferences = getSharedPreferences("com.evvilio.prefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences
				.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	// Button Functionality

	public void AllN(View v) {
		// The three news filter buttons act as a group: the tapped one is selected and the other
		// two cleared, and "BtnMsg" records the choice as "AllN", "unread" or "star".
		Button unread = (Button) findViewById(R.id.unreadN);
		unread.setSelected(false);
		Button favs = (Button) findViewById(R.id.favsShow);
		favs.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsg", "AllN");
		// These news handlers cast slot 1 to NewsDetails, so they require the details page to be
		// in that slot.
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.initialSet("restart");
	}

	public void unreadN(View v) {
		Button all = (Button) findViewById(R.id.AllN);
		all.setSelected(false);
		Button favs = (Button) findViewById(R.id.favsShow);
		favs.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsg", "unread");
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.unreadN();
	}

	public void favsShow(View v) {
		Button all = (Button) findViewById(R.id.AllN);
		all.setSelected(false);
		Button unread = (Button) findViewById(R.id.unreadN);
		unread.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsg", "star");
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.favsShow();
	}

	public void favs(View v) {
		ImageButton favs = (ImageButton) findViewById(R.id.favs);
		// The icon is set from the saved "favCur" flag before NewsDetails.favs runs, for example a
		// stored 0 marks the button selected and any other value clears it; favsV uses "favCurV"
		// the same way.
		if (getSaveI("favCur") == 0) {
			favs.setSelected(true);
		} else {
			favs.setSelected(false);
		}
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.favs();
	}

	public void newsUp(View v) {
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.newsUp();
	}

	public void newsDown(View v) {
		NewsDetails nds = (NewsDetails) adapter.getItem(1);
		if (!nds.isAdded()) {
			swapFrag(1, nds);
		}
		nds.newsDown();
	}

	// Video Functions

	public void vidDown(View v) {
		// Slot 4 is always a VideoFrag; if it is not attached, the same instance is put back into
		// the slot before it is called.
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		vid.vidDown();
	}

	public void vidUp(View v) {
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		vid.vidUp();
	}

	public void AllV(View v) {
		// The video filter buttons act as a group like the news ones and record "all", "unseen" or
		// "star" under "BtnMsgV".
		Button unseen = (Button) findViewById(R.id.unseenV);
		unseen.setSelected(false);
		Button favs = (Button) findViewById(R.id.favsShowV);
		favs.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsgV", "all");
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		vid.ShowAll();
	}

	public void favsShowV(View v) {
		Button all = (Button) findViewById(R.id.AllV);
		all.setSelected(false);
		Button unread = (Button) findViewById(R.id.unseenV);
		unread.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsgV", "star");
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		vid.favsShowV();
	}

	public void favsV(View v) {
		ImageButton favs = (ImageButton) findViewById(R.id.favsV);
		if (getSaveI("favCurV") == 0) {
			favs.setSelected(true);
		} else {
			favs.setSelected(false);
		}
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}

		vid.favsV();
	}

	public void unseenV(View v) {
		Button all = (Button) findViewById(R.id.AllV);
		all.setSelected(false);
		Button favs = (Button) findViewById(R.id.favsShowV);
		favs.setSelected(false);
		v.setSelected(true);
		putSaveString("BtnMsgV", "unseen");
		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		vid.unseenV();
	}

	// ///////////////////////////////////////////
	// / Otto EventBus used widely here///////////
	// ///////////////////////////////////////////

	@Subscribe
	public void podcastPasser(podcastPass event) {
		// Saves the podcast URL and resets the video filter to "all" before switching to the video
		// tab.
		putSaveString("vurl", event.url);
		putSaveString("BtnMsgV", "all");

		VideoFrag vid = (VideoFrag) adapter.getItem(4);
		if (!vid.isAdded()) {
			swapFrag(4, vid);
		}
		indicator.setCurrentItem(4);
	}

	@Subscribe
	public void prodPasser(prodPass event) {
		// Saves the product id from the event, then shows the products tab.
		putSaveString("prodid", event.pid);

		ProductsFrag prodFrag = (ProductsFrag) adapter.getItem(2);
		if (!prodFrag.isAdded()) {
			swapFrag(2, prodFrag);
		}
		indicator.setCurrentItem(2);
	}

	@Subscribe
	public void flipMessager(flipMessage flip) {
		// A freshly built fragment is never added, so every flip event puts a new FlipBookFrag
		// into slot 6 in place of whatever was there.
		FlipBookFrag flipper = new FlipBookFrag();
		if (!flipper.isAdded()) {
			swapFrag(6, flipper);
		}
	}

	/**
	 * These three handlers jump to their fixed slots: 5 downline, 6 flipbook, 7 sign-up.
	 */
	public void DownlineFire(View v) {
		indicator.setCurrentItem(5);
	}

	public void FlipbookFire(View v) {
		indicator.setCurrentItem(6);
	}

	public void SiqnupFire(View v) {
		indicator.setCurrentItem(7);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus stops delivering events to this
		// destroyed activity.
		EvvilioApp.getEventBus().unregister(this);
	}

	private String makeDLPath(String the_id) {
		return "http://jp.recipes.example/api/recipe/pictures/" + the_id + ".zip";
	}

	public void onRecipePass(String durl, String dpath) {

		// Starts the activity registered for this action string and passes the download URL, the
		// type and "rec" as the target as extras.
		Intent intent = new Intent("com.evvilio.androidv3.util.DownloadUtils");
		intent.putExtra("downurl", durl);
		intent.putExtra("dtype", dpath);
		intent.putExtra("toFrag", "rec");
		startActivity(intent);
	}

	private String localize(int resource) {

		return getBaseContext().getString(resource);
	}

	@Subscribe
	public void recipePasser(recipePass event) {
		// Setting "recipSec" to "details" is what makes back and up on the recipes tab return to
		// the main recipe view; the recipe id and category are saved alongside it.
		putSaveString("recipSec", "details");
		putSaveString("recipid", event.rid);
		putSaveString("reccat", event.catid);

		RecipesFrag recFrag = (RecipesFrag) adapter.getItem(3);
		if (!recFrag.isAdded()) {
			swapFrag(3, recFrag);
		}
		indicator.setCurrentItem(3);
	}

}
