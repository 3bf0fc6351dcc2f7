/*
 * Column names for the product rows the provider stores in its project table, plus the inherited
 * search columns. The provider looks up single products by PRODUCT_ID (product_id) rather than by
 * UUID, and its products insert builds the returned URI from product_id.
 */
package com.evvilio.androidv3.provider;

/**
 * Columns for the products table
 */
public interface ProductColumns extends SearchColumns{
	String UUID = "uuid";
	String PRODUCT_ID = "product_id";
	String CATID = "category_guid";
	String PGUID = "product_guid";
	String SUBID = "guid";
	String SUBN = "subname";
	String NAME = "name";
        String COUNT = "count";
	String PRICE = "price";
	String PV = "pv";
	String CAPACITY = "capacity";
	String STARRED = "starred";
	String DESCRIPTION = "description";
	String CONTENT = "content";
	String THUMBNAIL = "thumbnail";
	String MAINIMG = "mainimage";
	String CATCHPHRASE = "catchphrase";
        String POPUP_TITLE = "popup_title";
        String POPUP = "popup";
	String INGREDIENTS = "ingredients";
	String HOWTOUSE = "howtouse";
	String NOTES = "notes";
        String ZIPLINK = "ziplink";
	String TAGS = "tags_csv";
	String CURRENCY = "currency";
	String RETAIL_PRICE = "retail_price";
	String URL = "url";
	String LANGUAGE = "language";
        String INSERTION_TIMESTAMP = "insertion_timestamp";
        String IMG_LAST_MODIFIED = "img_last_modified";
}
