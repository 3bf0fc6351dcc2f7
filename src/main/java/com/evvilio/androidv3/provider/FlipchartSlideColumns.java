/*
 * Slide column names plus TimestampColumns constants; IMAGE_FILE and DURATION reuse the section
 * column strings, and SEC_ORDER adds a sec_order name beside ordering.
 */
package com.evvilio.androidv3.provider;

public interface FlipchartSlideColumns extends TimestampColumns {
    String PRESENTATION_ID = "presentation_uuid";
    String PRES_TITLE = "pres_title";
    String ORDER = "ordering";
    String SLIDE_ID = "uuid";
    String SOUND_URL = "sound_url";
    String SOUND_FILE = "sound_file";
    String LAST_MODIFIED = "last_modified";
    String DURATION = "duration";
    String IMAGE_FILE = "image_file";
    String SEC_ORDER = "sec_order";
}
