package com.evvilio.androidv3.io.models;

/**
 * Same fields as News, plus video_url and updated.
 */
public class Video {
    public boolean is_public;
    public int level_restrictions;
    public String video_url;
    public String link;
    public String guid;
    public String title;
    public String thumbnail;
    public String image; // This is a link to an image that can be downloaded
    public String content;
    public String excerpt;
    public String published; // NOTE: This is a published date stored as a String
    public String updated;
    public String category;
    public String[] related_products;
}
