/*
 * Column names for news article rows, combined with the search, timestamp and status column sets
 * it extends.
 */
package com.evvilio.androidv3.provider;

public interface NewsArticleColumns extends SearchColumns, TimestampColumns, StatusColumns{
        /**
         * DETAILS_ID and UUID both name the uuid column, so either one addresses the article key.
         */
        String DETAILS_ID = "uuid";
        String NAME = "name";
        String CATEGORY = "category";
        String EXCERPT = "excerpt";
        String CONTENT = "content";
        String UUID = "uuid";
        String ORDERING = "ordering";
        String THUMBNAIL = "thumbnail";
        String PUBLISHED_ON = "published_on";
}
