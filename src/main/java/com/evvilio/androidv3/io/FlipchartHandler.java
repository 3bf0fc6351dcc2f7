/*
 * Turns a JSON flipchart response into an ordered list of content provider inserts without
 * applying them. Gson maps the text onto FlipchartResponse. parse then walks the presentations
 * first and the slides second, and each private helper appends its inserts to the one batch list
 * passed in. Each presentation adds one presentation row. Each slide adds one slide row, followed
 * at once by one section row per section of that slide.
 */
package com.evvilio.androidv3.io;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;
import com.evvilio.androidv3.io.models.FlipchartResponse;
import com.evvilio.androidv3.io.models.Presentation;
import com.evvilio.androidv3.io.models.PresentationSection;
import com.evvilio.androidv3.io.models.PresentationSlide;
import com.evvilio.androidv3.provider.EvvilioContract;
import com.evvilio.androidv3.sync.JSONHandler;
import com.evvilio.androidv3.util.Lists;

import java.io.IOException;
import java.util.ArrayList;

public class FlipchartHandler extends JSONHandler {

	public FlipchartHandler(Context context) {
		super(context);
	}
	
	/**
	 * Adds one section insert for each entry in the slide's sections, and nothing when the list is
	 * empty. The uuid and presentation_uuid columns are taken from the slide, not the section, so
	 * every section of a slide carries the slide's uuid and the rows differ by ordering, duration
	 * and image values.
	 */
	private void save_section(ArrayList batch, PresentationSlide s) {
		for (PresentationSection fs : s.sections) {
			batch.add(ContentProviderOperation
					.newInsert(
							EvvilioContract.FlipchartSection.CONTENT_URI)
					.withValue(
							"uuid",
							s.guid)
					.withValue(
							"presentation_uuid",
							s.presentation_id)
					.withValue("ordering",
							fs.order)
					.withValue("duration",
							fs.duration)
					.withValue("image_url",
							fs.image_url)
					.withValue("image_file",
							fs.image_file).build());
		}
	}
	
	/**
	 * The slide's own order value goes into the ordering column, and insertion_timestamp records
	 * the wall-clock time in milliseconds when the operation is built.
	 */
	private void save_slide(ArrayList batch, PresentationSlide s) {
		batch.add(ContentProviderOperation
				.newInsert(EvvilioContract.FlipchartSlides.CONTENT_URI)
				.withValue("uuid", s.guid)
				.withValue(
						"presentation_uuid",
						s.presentation_id)
				.withValue("ordering",
						s.order)
				.withValue("sound_url",
						s.sound_url)
				.withValue("sound_file",
						s.sound_file)
				.withValue("insertion_timestamp",
						System.currentTimeMillis()).build());
	}
	
	/**
	 * Both URLs are read from the "ipad" entry of the presentation's archive and thumbnail URL
	 * maps, and only that entry is stored.
	 */
	private void save_flipchart(ArrayList batch, Presentation p) {
		String archiveUrl = p.archive_urls.get("ipad").getAsString();
		String thumbnailUrl = p.thumbnail_urls.get("ipad").getAsString();
		
		// A newly inserted presentation starts with deleted, read and starred set to "0". updated
		// and insertion_timestamp each call currentTimeMillis separately, so the two values can
		// differ by a millisecond.
		batch.add(ContentProviderOperation
				.newInsert(EvvilioContract.FlipchartPresentation.CONTENT_URI)
				.withValue("updated",
						System.currentTimeMillis())
				.withValue("uuid", p.guid)
				.withValue("title",
						p.title)
				.withValue("category",
						p.category)
				.withValue(
						"thumbnail_url",
						thumbnailUrl)
				.withValue("archive_url",
						archiveUrl)
				.withValue(
						"insertion_timestamp",
						System.currentTimeMillis())
				.withValue("deleted",
						"0")
				.withValue("read", "0")
				.withValue("starred", "0")
				.build());
	}

	@Override
	public ArrayList<ContentProviderOperation> parse(String json)
			throws IOException {
		final ArrayList<ContentProviderOperation> batch = Lists.newArrayList();
		final FlipchartResponse flipcharts = new Gson().fromJson(json,
				FlipchartResponse.class);
		// Gson leaves a list field null when its key is missing from the JSON, so these checks let
		// a response that carries only presentations, or only slides, still parse.
		if (flipcharts.presentations != null) {
			for (Presentation r : flipcharts.presentations) {
				save_flipchart(batch, r);
			}
		}
		if (flipcharts.slides != null) {
			for (PresentationSlide s : flipcharts.slides) {
				// The slide row is queued before its section rows, so the batch keeps each slide
				// and its sections next to each other.
				save_slide(batch, s);
				save_section(batch, s);
			}
		}
		return batch;
	}

}
