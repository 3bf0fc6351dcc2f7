/*
 * One slide of a presentation, linked through the presentation_guid key, carrying a sound and an
 * array of sections.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class PresentationSlide {
    public String guid;
    public int order;

    @SerializedName("presentation_guid") public String presentation_id;

    public String published;

    @SerializedName("sound") public String sound_url;
    public String sound_file;

    public PresentationSection[] sections;
}
