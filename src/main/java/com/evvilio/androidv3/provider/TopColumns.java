/*
 * Adds image, features and product list columns to the news article columns.
 */
package com.evvilio.androidv3.provider;

public interface TopColumns extends NewsArticleColumns {
    String IMAGE = "image";
    String FEATURES = "features";
    String PIDS = "products";
}
