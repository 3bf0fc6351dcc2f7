/*
 * Adds a product id column to the document columns it inherits.
 */
package com.evvilio.androidv3.provider;

public interface ProductStoryColumns extends DocumentColumns {

    String PRODUCT_ID = "product_id";

}
