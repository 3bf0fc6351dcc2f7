/*
 * A product subcategory; catID is read from the category_guid key.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class ProductCategory {
    public String guid;
    public String name;

    @SerializedName("category_guid") public String catID;
}
