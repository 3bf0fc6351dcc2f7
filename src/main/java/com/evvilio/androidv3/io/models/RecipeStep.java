/*
 * One ordered recipe step with description, image and image_url strings.
 */
package com.evvilio.androidv3.io.models;

public class RecipeStep {
    public int order;
    public RecipeStepTransliteratedRing description;
    public String image;
    public String image_url;
}
