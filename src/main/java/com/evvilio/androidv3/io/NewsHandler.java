/*
 * Maps a JSON articles response through Gson into one News insert per article, returned as a batch
 * for the caller to apply. When the response has no articles list, the result is an empty batch
 * rather than an error.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;
import com.evvilio.androidv3.io.models.News;
import com.evvilio.androidv3.io.models.NewsResponse;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

public class NewsHandler extends JSONHandler {
	
	public NewsHandler(Context context) {
		super(context);
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		final ArrayList<ContentProviderOperation> batch = Lists.newArrayList();
		final NewsResponse news_details = new Gson().fromJson(json,
				NewsResponse.class);
		// Gson leaves articles null when its key is absent, and this check turns that case into an
		// empty batch.
		if (news_details.articles != null) {
			// The article's published value fills both published_on and sorting_timestamp.
			// ordering and deleted start at "0", and the two time columns take the current clock
			// when each row is built.
			for (News article : news_details.articles) {
				// insert the news item itself
				batch.add(ContentProviderOperation
						.newInsert(EvvilioContract.News.CONTENT_URI)
						.withValue("updated",
								System.currentTimeMillis())
						.withValue("uuid", article.guid)
						.withValue("name", article.title)
						.withValue("content", article.content)
						.withValue("excerpt", article.excerpt)
						.withValue("published_on",
								article.published)
						.withValue("category",
								article.category)
						.withValue("thumbnail",
								article.thumbnail)
						.withValue("ordering", "0")
						.withValue("sorting_timestamp",
								article.published)
						.withValue("insertion_timestamp",
								System.currentTimeMillis())
						.withValue("deleted", "0")
						.build());

			}
		}
		return batch;
	}
}
