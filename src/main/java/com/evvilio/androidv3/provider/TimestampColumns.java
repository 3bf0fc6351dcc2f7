/*
 * Column names for the published, sorting and insertion timestamps that recipe, recipe-related and
 * video columns inherit.
 */
package com.evvilio.androidv3.provider;

public interface TimestampColumns {

    public static final String PUBLISHED_TIMESTAMP = "published_timestamp";
    public static final String SORTING_TIMESTAMP = "sorting_timestamp";
    public static final String INSERTION_TIMESTAMP = "insertion_timestamp";
}
