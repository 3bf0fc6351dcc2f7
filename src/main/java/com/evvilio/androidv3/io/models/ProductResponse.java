/*
 * Holds only the products array; it does not extend GenericResponse, so it has no error fields.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class ProductResponse {
    @SerializedName("products")
    public ProductC[] products;
}
