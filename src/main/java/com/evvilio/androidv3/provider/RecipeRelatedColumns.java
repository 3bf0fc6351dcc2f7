/*
 * Column names for rows tied to a recipe through recipe_uuid, with search, timestamp and status
 * columns inherited alongside the description, amount and ordering.
 */
package com.evvilio.androidv3.provider;

public interface RecipeRelatedColumns extends SearchColumns, TimestampColumns, StatusColumns {

    String RECIPE_ID = "recipe_uuid";
    String DESCRIPTION = "description";
    String DESCRIPTION_TRANSLITERATION = "title_transliteration";
    String AMOUNT = "amount";
    String COLUMN_TYPE = "column_type";
    String THUMBNAIL = "thumbnail";
    String ORDER = "ordering";
}
