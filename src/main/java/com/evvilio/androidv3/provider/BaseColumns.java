/*
 * Holds the single _id column name as an interface constant.
 */
package com.evvilio.androidv3.provider;

public interface BaseColumns {
    String _ID = "_id";
}
