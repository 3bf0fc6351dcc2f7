/*
 * Column name constants for category rows; interface fields are implicitly public static final.
 */
package com.evvilio.androidv3.provider;

public interface CategoryColumns {
    String CATEGORY_ID = "uuid";
    String NAME = "name";
    String RESOURCE_LINK = "resource_link";
    String FOREIGN_ID = "category_id";
    String FOREIGN_NAME = "foreign_name";
    /**
     * Same uuid string as CATEGORY_ID, so both constants name one column.
     */
    String UUID = "uuid";
    String THUMBNAIL = "thumbnail";
    String ABBREVIATION = "abbreviation";
    String INSERTION_TIMESTAMP = "insertion_timestamp";
    String ORDERING = "ordering";
}
