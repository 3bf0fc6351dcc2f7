/*
 * Column names for product block rows, keyed by product_id and block_no.
 */
package com.evvilio.androidv3.provider;

/**
 * Product block columns
 */
public interface ProductBlockColumns extends DocumentColumns{
	String PRODUCT_ID = "product_id";
	String BLOCK_NUMBER = "block_no";
}
