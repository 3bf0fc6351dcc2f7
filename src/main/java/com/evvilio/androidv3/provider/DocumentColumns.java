/*
 * Column names for a document's description, title, image filename and image URL.
 */
package com.evvilio.androidv3.provider;

public interface DocumentColumns {
    String DESCRIPTION = "description";
    String TITLE = "title";
    String IMAGE_FILENAME = "image_filename";
    String IMAGE_URL = "image_url";
}
