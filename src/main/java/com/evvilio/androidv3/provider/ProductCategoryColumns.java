package com.evvilio.androidv3.provider;

/**
 * Columns for the product categories
 */
public interface ProductCategoryColumns extends CategoryColumns {

}
