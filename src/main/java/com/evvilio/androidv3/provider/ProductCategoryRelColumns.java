package com.evvilio.androidv3.provider;

/**
 * Columns for the product categories rel table
 */
public interface ProductCategoryRelColumns {
	/**
	 * CATEGORY_ID maps to the column content_id, not to a category-named column.
	 */
	String CATEGORY_ID = "content_id";
	String PRODUCT_ID = "product_id";
}
