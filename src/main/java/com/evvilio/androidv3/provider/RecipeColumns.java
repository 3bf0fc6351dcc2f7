/*
 * Column names for recipe rows: titles, category and subcategory names with their sort orders,
 * images, serving and calorie details, and creator details, plus the inherited search, timestamp
 * and status columns.
 */
package com.evvilio.androidv3.provider;

public interface RecipeColumns extends SearchColumns, TimestampColumns, StatusColumns {
    String UUID = "uuid";
    String TITLE = "title";
    String TITLE_TRANSLITERATION = "title_transliteration";
    String CAT_NAME = "cat_name";
    String CAT_ORDER = "cat_order";
    String SUB_NAME = "sub_name";
    String SUB_ORDER = "sub_order";
    String RECIPE_ORDER = "rec_order";
    /**
     * RECIPE_ID names the same uuid column as UUID, so either constant selects a recipe's key.
     */
    String RECIPE_ID = "uuid";
    String SUB_ID = "sub_id";
    String IMAGE_BG = "image_bg";
    String CATCH_COPY = "catch_copy";
    String IMAGE_TOP = "image_top";
    String SERVING_SIZE = "serving_size";
    String TIME = "time";
    String POINT = "point";
    String CALORIES_AMOUNT = "calories_amount";
    String CALORIES_DESCRIPTION = "calories_description";
    String CREATOR_LOCATION = "creator_location";
    String CREATOR_PICTURE = "creator_picture";
    String CREATOR_NAME = "creator_name";
    String CREATOR_COMMENT = "creator_comment";
    String CREATOR_PICTURE_FILE = "creator_picture_file";


}
