/*
 * Column names shared by tables that hold searchable content, mixed into recipe, recipe-related
 * and video columns.
 */
package com.evvilio.androidv3.provider;

public interface SearchColumns {

    public static final String SEARCH_CONTENTS = "search_contents";

    public static final String SEARCH_CONTENTS_AVAILABLE = "search_contents_available";

}
