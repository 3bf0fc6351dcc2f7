/*
 * One recipe ingredient with order, amount, thumbnail and transliterated description.
 */
package com.evvilio.androidv3.io.models;

public class RecipeIngredient {
    public int order;
    public String amount;
    public IngredientTransliteratedString description;
    public String thumbnail;
}
