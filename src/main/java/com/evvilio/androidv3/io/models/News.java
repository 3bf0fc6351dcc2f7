package com.evvilio.androidv3.io.models;

/**
 * Article entry. published stays a raw String, so any date parsing is up to the reader.
 */
public class News {
    public boolean is_public;
    /**
     * level_restrictions is 0 and is_public false when the JSON omits them.
     */
    public int level_restrictions;
    public String link;
    public String guid;
    public String title;
    public String thumbnail;
    public String image; // This is a link to an image that can be downloaded
    public String content;
    public String excerpt;
    public String published; // NOTE: This is a published date stored as a String
    public String category;
    public String[] related_products;
}
