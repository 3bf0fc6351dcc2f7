/*
 * Two columns linking a category uuid to a recipe uuid.
 */
package com.evvilio.androidv3.provider;

public interface CategoryToRecipeColumns {
    String CATEGORY_ID = "category_uuid";
    String RECIPE_ID = "recipe_uuid";
}
