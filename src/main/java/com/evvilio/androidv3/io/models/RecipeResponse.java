/*
 * Generic response fields plus recipes read from the recipes key.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class RecipeResponse extends GenericResponse {
    @SerializedName("recipes")
    public Recipe[] recipes;
}
