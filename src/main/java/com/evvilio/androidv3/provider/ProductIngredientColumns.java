/*
 * Column names for a product's ingredient and nutrition text, linked to the product through
 * product_id.
 */
package com.evvilio.androidv3.provider;

/**
 * Product ingredient columns
 */
public interface ProductIngredientColumns {
	String INGREDIENTS = "ingredients";
	String NUTRITION_FACTS = "nutrition_facts";
        String PRODUCT_ID = "product_id";
        String NUTRITION_INFO = "nutrition_info";

}
