/*
 * Column names linking products to videos; the video id is stored in content_id.
 */
package com.evvilio.androidv3.provider;

public interface ProductVideoRelColumns {

    String VIDEO_ID = "content_id";
    String PRODUCT_ID = "product_id";

}
