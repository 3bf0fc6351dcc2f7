/*
 * Holds an ingredient description alongside its transliteration text.
 */
package com.evvilio.androidv3.io.models;

public class IngredientTransliteratedString {
    public String transliteration;
    public String description;
}
