/*
 * Column names linking an image file name and its category to a product.
 */
package com.evvilio.androidv3.provider;

/**
 * Product image columns
 */
public interface ProductImageColumns {
	String CATEGORY = "image_category";
	String IMAGE = "image_filename";
        String PRODUCT_ID = "product_id";
}
