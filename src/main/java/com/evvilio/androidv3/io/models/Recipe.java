/*
 * One recipe with title, creator, images, calories, notes, related products, categories, steps and
 * ingredients.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class Recipe {
    public String guid;
    public TransliteratedString title;
    public String time;
    public String updated;
    public String point;
    public RecipeCreator creator;
    public String serving_size;
    public RecipeImages images;
    public String catch_copy;
    public RecipeCalories calories;
    public String[] notes;
    public String[] related_products;

    /**
     * The singular category key fills this array.
     */
    @SerializedName("category")
    public RecipeCategory[] categories;

    /**
     * Likewise the singular step key fills the steps array.
     */
    @SerializedName("step")
    public RecipeStep[] steps;

    public RecipeIngredient[] ingredients;
}
