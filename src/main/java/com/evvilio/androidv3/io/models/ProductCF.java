package com.evvilio.androidv3.io.models;

/**
 * Product common files details.
 */

public class ProductCF {
    /**
     * cf itself is null when common_files is missing, so check it before reading these fields.
     */
    public String url;
    public String last_modified;
}
