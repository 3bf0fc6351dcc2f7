/*
 * Column names for ingredient rows, tied to a recipe by Recipe_uuid and ordered by the ordering
 * column.
 */
package com.evvilio.androidv3.provider;

public interface RecipeIngredientColumns {

    String RECIPE_ID = "Recipe_uuid";
    String DESCRIPTION = "description";
    String AMOUNT = "amount";
    String COLUMN_TYPE = "column_type";
    String THUMBNAIL = "thumbnail";
    String ORDER = "ordering";
}
