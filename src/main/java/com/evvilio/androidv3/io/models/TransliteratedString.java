/*
 * A title string paired with its transliteration text.
 */
package com.evvilio.androidv3.io.models;

public class TransliteratedString {
    public String title;
    public String transliteration;
}
