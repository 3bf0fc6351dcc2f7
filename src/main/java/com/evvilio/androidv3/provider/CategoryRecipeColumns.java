/*
 * Adds updated and parent_uuid columns to all CategoryColumns constants.
 */
package com.evvilio.androidv3.provider;

public interface CategoryRecipeColumns extends CategoryColumns {
    String UPDATED = "updated";
    String PARENT = "parent_uuid";
}
