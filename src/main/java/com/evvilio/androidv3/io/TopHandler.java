/*
 * Parses JSON with org.json so that each element of the top-level "products" array becomes one Top
 * insert, with category fixed to "Top10". If a JSONException occurs, the stack trace is printed
 * and the rows built so far are returned. A malformed item therefore cuts the list short rather
 * than failing the call.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopHandler extends JSONHandler {
	
	public TopHandler(Context context) {
		super(context);
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		final ArrayList<ContentProviderOperation> batch = Lists.newArrayList();
		
			try {
				final JSONObject obj = new JSONObject(json);

				// The items are read from the "products" key even though the variable is named
				// articles.
				JSONArray articles = obj.getJSONArray("products");
				for (int i = 0; i < articles.length(); i++) {
					JSONObject c = articles.getJSONObject(i);
					String guid = c.getString("guid");
					String title = c.getString("title");
					String content = c.getString("content");

					String blurb = c.getString("blurb");

					String published = c.getString("published");

					String thumbnail = c.getString("thumbnail");
					String image = c.getString("image");
					// order is kept as a string and written into the ordering column as is.
					String order = c.getString("order");

					// Only the first feature and the first product id of each item are kept. An
					// empty array makes getString(0) throw, which ends the loop at that item.
					JSONArray feats = c.getJSONArray("features");
					String features = feats.getString(0);

					JSONArray pids = c.getJSONArray("products");
					String pid1 = pids.getString(0);

					// published fills both published_on and sorting_timestamp. read, deleted and
					// starred all start at "0".
					batch.add(ContentProviderOperation
							.newInsert(EvvilioContract.Top.CONTENT_URI)
							.withValue("updated",
									System.currentTimeMillis())
							.withValue("uuid", guid)
							.withValue("name", title)
							.withValue("content", content)
							.withValue("excerpt", blurb)
							.withValue("published_on", published)
							.withValue("category", "Top10")
							.withValue("thumbnail", thumbnail)
							.withValue("image", image).withValue("features", features)
							.withValue("ordering", order)
							.withValue("sorting_timestamp", published)
							.withValue("insertion_timestamp", System.currentTimeMillis())
							.withValue("read", "0")
							.withValue("deleted", "0")
							.withValue("starred", "0")
							.withValue("products", pid1)
							.build());

				}

			} catch (JSONException e) {
				// Swallowing the exception here means the caller gets the partial batch, which is
				// empty if the top-level JSON itself was invalid.
				e.printStackTrace();
			}
		return batch;
	}
}
