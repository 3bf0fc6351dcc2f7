/*
 * Column names for video rows: title, excerpt, images, video URL, content and category, plus
 * inherited search, timestamp and status columns.
 */
package com.evvilio.androidv3.provider;

public interface VideoColumns extends SearchColumns, TimestampColumns, StatusColumns {

    /**
     * VIDEO_ID and UUID both name the uuid key column.
     */
    String VIDEO_ID = "uuid";
    String TITLE = "title";
    String EXCERPT = "excerpt";
    String IMAGE = "image";
    String THUMBNAIL = "thumbnail";
    String VIDEO_URL = "video_url";
    String CONTENT = "content";
    String CATEGORY = "category";
    String UUID = "uuid";
}
