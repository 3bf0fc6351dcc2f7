package com.evvilio.androidv3.io.models;

/**
 * Carries its own order as well as the positions in TopResponse.ordering.
 */
public class TopProduct {
    public String guid;
    public String[] features;
    public String[] related_products;
    public String link;
    public String title;
    public String thumbnail;
    public String image; // This is a link to an image that can be downloaded
    public String content;
    public String blurb;
    public String published; // NOTE: This is a published date stored as a String
    public String updated;
    public int order;
}
