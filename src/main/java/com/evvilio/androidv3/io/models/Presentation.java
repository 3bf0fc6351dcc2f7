/*
 * One presentation's guid, title, category and dates, plus its file and thumbnail entries.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Presentation {
    public String guid;
    public String title;
    public String category;
    public String published;
    public String updated;

    /**
     * The file and thumbnail values stay raw JsonObjects, so this class fixes none of their inner
     * keys.
     */
    @SerializedName("file")
    public JsonObject archive_urls;

    @SerializedName("thumbnail")
    public JsonObject thumbnail_urls;
}
