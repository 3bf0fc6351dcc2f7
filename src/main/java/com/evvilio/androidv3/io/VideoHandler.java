/*
 * Maps a JSON videos response through Gson into one Video insert per video and returns the batch
 * for the caller to apply. When the videos key is absent, the list stays null and the batch comes
 * back empty.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;
import com.evvilio.androidv3.io.models.Video;
import com.evvilio.androidv3.io.models.VideoResponse;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

public class VideoHandler extends JSONHandler {

	public VideoHandler(Context context) {
		super(context);
	}
	
	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		final ArrayList<ContentProviderOperation> batch = Lists.newArrayList();
		final VideoResponse video_details = new Gson().fromJson(json,
				VideoResponse.class);
		// Gson leaves videos null when the key is missing, and this check turns that into an empty
		// batch instead of a NullPointerException.
		if (video_details.videos != null) {
			// The video's published value goes into published_timestamp. read, deleted and starred
			// start at "0", and updated and insertion_timestamp each take the current clock.
			for (Video video : video_details.videos) {
				// insert the video item itself
				batch.add(ContentProviderOperation
						.newInsert(EvvilioContract.Video.CONTENT_URI)
						.withValue("updated",
								System.currentTimeMillis())
						.withValue("uuid", video.guid)
						.withValue("title", video.title)
						.withValue("content", video.content)
						.withValue("video_url", video.video_url)
						.withValue("excerpt", video.excerpt)
						.withValue("published_timestamp", video.published)
						.withValue("category",
								video.category)
						.withValue("thumbnail",
								video.thumbnail)
						.withValue("insertion_timestamp",
								System.currentTimeMillis())
						.withValue("read", "0")
						.withValue("deleted", "0")
						.withValue("starred", "0")
						.build());

			}
		}
		return batch;
	}

}
