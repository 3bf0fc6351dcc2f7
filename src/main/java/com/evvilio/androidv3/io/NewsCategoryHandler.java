/*
 * Maps a JSON categories response through Gson into one NewsCategory insert per category and
 * returns the batch for the caller to apply. When the categories key is missing, the list stays
 * null and the batch comes back empty.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;
import com.evvilio.androidv3.io.models.NewsCategory;
import com.evvilio.androidv3.io.models.NewsCategoryResponse;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

public class NewsCategoryHandler extends JSONHandler {
	
	public NewsCategoryHandler(Context context) {
		super(context);
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		final ArrayList<ContentProviderOperation> batch = Lists.newArrayList();
		final NewsCategoryResponse category_details = new Gson().fromJson(json,
				NewsCategoryResponse.class);
		if (category_details.categories != null) {
			for (NewsCategory category : category_details.categories) {
				// The category title is written into both name and foreign_name, and the slug goes
				// into abbreviation. thumbnail and resource_link are stored as empty strings, and
				// ordering is always "0". updated and insertion_timestamp both come from the
				// current wall-clock time.
				batch.add(ContentProviderOperation
						.newInsert(EvvilioContract.NewsCategory.CONTENT_URI)
						.withValue("updated",
								System.currentTimeMillis())
						.withValue("uuid",
								category.guid)
						.withValue("foreign_name",
								category.title)
						.withValue("name",
								category.title)
						.withValue("abbreviation",
								category.slug)
						.withValue("thumbnail", "")
						.withValue("resource_link", "")
						.withValue(
								"insertion_timestamp",
								System.currentTimeMillis())
						.withValue("ordering", "0")
						.build());
				
			}
		}
		return batch;
	}
}
