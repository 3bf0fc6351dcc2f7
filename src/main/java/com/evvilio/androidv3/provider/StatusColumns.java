/*
 * Column names for per-row read, deleted and starred state shared by content tables.
 */
package com.evvilio.androidv3.provider;

public interface StatusColumns {

    public static final String READ = "read";
    public static final String DELETED = "deleted";
    public static final String STARRED = "starred";
}
