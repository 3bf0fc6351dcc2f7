/*
 * Column names for a product's dosage and how-to-use text, linked by product_id.
 */
package com.evvilio.androidv3.provider;

/**
 * Product how-to-use columns
 */
public interface ProductHowToUseColumns {
	String DOSAGE = "dosage";
	String HOW_TO_USE = "how_to_use";
        String PRODUCT_ID = "product_id";
}
