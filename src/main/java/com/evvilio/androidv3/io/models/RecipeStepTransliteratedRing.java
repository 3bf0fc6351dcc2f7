/*
 * A step description paired with its transliteration text.
 */
package com.evvilio.androidv3.io.models;

public class RecipeStepTransliteratedRing {
    public String transliteration;
    public String description;
}
