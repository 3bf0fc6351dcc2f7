/*
 * Column names for a presentation, plus those inherited from three interfaces; its id column is
 * uuid.
 */
package com.evvilio.androidv3.provider;

public interface FlipchartPresentationColumns extends TimestampColumns, StatusColumns, SearchColumns {
    String TITLE = "title";
    String CATEGORY = "category";
    String PRESENTATION_ID = "uuid";
    String ARCHIVE_URL = "archive_url";
    String THUMBNAIL = "thumbnail_url";
}
