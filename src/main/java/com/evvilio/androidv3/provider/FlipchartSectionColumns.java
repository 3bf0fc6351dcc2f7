/*
 * Section column names; presentation_uuid and ordering match the same strings in
 * FlipchartSlideColumns.
 */
package com.evvilio.androidv3.provider;

public interface FlipchartSectionColumns {
    String PRESENTATION_ID = "presentation_uuid";
    String SLIDE_ID = "uuid";
    String IMAGE_URL = "image_url";
    String IMAGE_FILE = "image_file";
    String DURATION = "duration";
    String ORDER = "ordering";
}
