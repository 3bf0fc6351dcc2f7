/*
 * Generic response fields plus news items read from the articles key.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class NewsResponse extends GenericResponse {
    @SerializedName("articles")
    public News[] articles;
}
