/*
 * Recipe category whose fields are all bound by @SerializedName; every field except label reads a
 * JSON key with a different name.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class RecipeCategory {
    @SerializedName("id") public String guid;
    @SerializedName("updated") public String update;
    /**
     * The subcategory keys fill the row's own fields, while the category keys below fill the
     * parent fields.
     */
    @SerializedName("subcategory") public String abbr;
    @SerializedName("label") public String label;
    @SerializedName("subcategory_english") public String label_en;

    @SerializedName("category") public String parent_abbr;
    @SerializedName("category_other") public String parent_label;
    @SerializedName("category_english") public String parent_parent_en;
}
