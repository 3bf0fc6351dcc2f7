/*
 * Calorie amount as a string with its accompanying description text.
 */
package com.evvilio.androidv3.io.models;

public class RecipeCalories {
    public String amount;
    public String description;
}
