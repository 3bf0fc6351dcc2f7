/*
 * One timed image within a slide, with its order, image strings and duration.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class PresentationSection {
    public int order;

    @SerializedName("img")
    public String image_url;
    @SerializedName("img_file")
    public String image_file;

    public int duration;
}
