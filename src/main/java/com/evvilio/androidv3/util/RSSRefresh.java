package com.evvilio.androidv3.util;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.evvilio.Feed;
import com.evvilio.RSSNewsArticleDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.mcsoxford.rss.MediaThumbnail;
import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSParser;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class RSSRefresh extends Service {
	private static final String TAG = "RSS Refresh Service";
	SQLiteDatabase db;
	RSSNewsArticleDatabase dbHelper;
	ArrayList<Feed> allfeeds = new ArrayList<Feed>();
	ArrayList<Feed> otherfeeds = new ArrayList<Feed>();

	public RSSRefresh() {
	}

	private ArrayList<Feed> localize(ArrayList<Feed> allfeeds) {
		ArrayList<Feed> newallfeeds = new ArrayList<Feed>();
		for (Feed f : allfeeds) {
			try {
				f.url = getString(getStringIdentifier("feedurl" + f.name));
				f.name = getString(getStringIdentifier("feedname" + f.name));
				newallfeeds.add(f);
			} catch (Exception e) {
				continue;
			}
		}
		return newallfeeds;
	}

	private int getStringIdentifier(String name) {
		return getResources().getIdentifier(name, "string", getPackageName());
	}

	// Converts a "dd Mon yyyy hh:mm" style date into an approximate minute count for sorting
	public static long datetolong(String date) {

		String datearray[] = date.split(" ");
		int day = Integer.parseInt(datearray[0]);
		int month = monthtoint(datearray[1]);
		int year = Integer.parseInt(datearray[2]) - 2010;
		String timearray[] = datearray[3].split(":");
		int hour = Integer.parseInt(timearray[0]);
		int minute = Integer.parseInt(timearray[1]);

		return year * 365 * 24 * 60 + month * 30 * 24 * 60 + day * 24 * 60 + hour * 60 + minute;

	}

	private static int monthtoint(String month) {
		month = month.toLowerCase();
		return month.equals("jan") ? 1 : month.equals("feb") ? 2 : month.equals("mar") ? 3 : month.equals("apr") ? 4 : month.equals("may") ? 5 : month.equals("jun") ? 6 : month.equals("jul") ? 7 : month.equals("aug") ? 8 : month.equals("sep") ? 9 : month.equals("oct") ? 10 : month.equals("nov") ? 11 : month.equals("dec") ? 12 : 0;
	}

	@Override
	public void onCreate() {
		dbHelper = new RSSNewsArticleDatabase(getApplicationContext());
		db = dbHelper.getWritableDatabase();

		try {
			allfeeds = Feed.getNewsFeeds(this);
			allfeeds = localize(allfeeds);
			otherfeeds = Feed.getOtherRSSFeeds(this);
			otherfeeds = localize(otherfeeds);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException: " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "SAXException: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "IOException: " + e.getMessage());
		} catch (XmlPullParserException e) {
			Log.e(TAG, "XmlPullParserException: " + e.getMessage());
		}

		DownloadXMLSavetoDBTask downloadTask = new DownloadXMLSavetoDBTask();
		downloadTask.execute();
	}

	private class DownloadXMLSavetoDBTask extends AsyncTask<Feed, Void, String> {

		@Override
		protected String doInBackground(Feed... fds) {


			String url;
			String response = "";
			allfeeds.addAll(otherfeeds);
			for (Feed f : allfeeds) {
				url = f.url;


				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				try {
					HttpResponse result = httpClient.execute(httpGet);

					InputStream data_stream = result.getEntity().getContent();

					RSSParser parser = new RSSParser(new RSSConfig());
					RSSFeed feed = parser.parse(data_stream);

					Iterator<RSSItem> items = feed.getItems().iterator();
					saveRSSItemsToDB(items, f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();

			}


			return response;
		}

		private void saveRSSItemsToDB(Iterator<RSSItem> items, Feed fd) {
			ContentValues values = new ContentValues();
			int order = 1;
			while (items.hasNext()) {
				RSSItem item = items.next();


				if (item.getDescription() == null) {
					Log.e(TAG, "No content for feed item " + item.getGUID());
				}
				values.clear();
				values.put("guid", item.getGUID());
				values.put("title", item.getTitle());
				values.put("content", item.getDescription());
				values.put("pubDate", item.getPubDate());
				values.put("sortDate", datetolong(item.getPubDate()));
				values.put("read", false);
				values.put("bookmark", false);
				values.put("channel", fd.abbreviation);
				List<MediaThumbnail> thumbnails = item.getThumbnails();
				if (thumbnails != null && !thumbnails.isEmpty()) {
					values.put("thumbnail", item.getThumbnails().get(0).getUrl().toString());
				}

				if (fd.abbreviation.equals("top10")) {
					Pattern srcPattern = Pattern.compile("src=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
					String dsc = item.getDescription() == null ? "" : item.getDescription().replace("\n", "");
					Matcher matcher = srcPattern.matcher(dsc);
					if (matcher.find()) {
						values.put("thumbnail", matcher.group(1));
					}

					values.put("ordering", order);
					try {
						db.insert("RSSItem", null, values);
					} catch (Exception e) {
						e.printStackTrace();
					}
					order++;

				} else
					try {
						db.insert("RSSItem", null, values);
					} catch (Exception e) {
						e.printStackTrace();
					}

			}
		}


		@Override
		protected void onPostExecute(String result) {
			db.close();
			stopSelf();
		}

	}


	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy() called");

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind(Intent) never called");
		return null;
	}
}
