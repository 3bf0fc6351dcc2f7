/*
 * A tag with a type; its value comes from the val key.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class ProductTag {
    @SerializedName("val") public String value;
    public String type;
}
