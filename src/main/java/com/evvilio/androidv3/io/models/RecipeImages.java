/*
 * Two image strings for a recipe, bg and top.
 */
package com.evvilio.androidv3.io.models;

public class RecipeImages {
    public String bg;
    public String top;
}
