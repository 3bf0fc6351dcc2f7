/*
 * One news category: guid, title, thumbnail, slug and published text.
 */
package com.evvilio.androidv3.io.models;

public class NewsCategory {
    public String guid;
    public String title;
    public String thumbnail;
    public String slug;
    public String published;
}
