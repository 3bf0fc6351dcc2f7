/*
 * One product from the products array, holding pricing, text and links as strings plus nested
 * images, common files, story, tags and subcategories.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class ProductC {
    public String currency;
    public String pv;
    public String price;
    public String notes;
    public String rp;
    public String description;
    public String pid;
    public String poptitle;
    public String capacity;
    public String language;
    public String url;
    public String popup;
    public String starred;

    public ProductImages images;

    /**
     * Read from the common_files key.
     */
    @SerializedName("common_files")
    public ProductCF cf;

    public ProdStory story;

    public ProductTag[] tags;

    /**
     * Read from the subcategories key.
     */
    @SerializedName("subcategories")
    public ProductCategory[] categories;

    public String catchphrase;
}
