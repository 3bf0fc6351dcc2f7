/*
 * Intent action and extra-key strings shared across sync components for broadcasting sync status
 * and progress.
 */
package com.evvilio.androidv3.sync;

public final class Constants {

    // Defines a custom Intent actionString
    public static final String BROADCAST_ACTION =
            "com.evvilio.androidv3.BROADCAST";

    // Defines the key for the status "extra" in an Intent
    public static final String EXTENDED_DATA_STATUS =
            "com.evvilio.androidv3.STATUS";

    /**
     * Extra key naming the log entry that a status broadcast carries.
     */
    public static final String EXTENDED_STATUS_LOG =
            "com.evvilio.androidv3.LOG";

    public static final String EXTENDED_FULLSCREEN =
            "com.evvilio.androidv3.EXTENDED_FULLSCREEN";

    /**
     * Recipe sync broadcast actions; they share the same action prefix as the news actions in
     * NewsUpdaterHelper, so receivers have to match the full string to tell feeds apart.
     */
    public static final String RECIPES_SERVER_START = "com.evvilio.sync.RECIPES_SERVER_START";
    public static final String RECIPES_SERVER_COMMUNICATION_COMPLETE = "com.evvilio.sync.RECIPES_SERVER_COMMUNICATION_COMPLETE";

    public static final String RECIPES_SERVER_COMMUNICATE = "com.evvilio.sync.RECIPES_SERVER_COMMUNICATE";
    public static final String RECIPES_DB_INSERT = "com.evvilio.sync.RECIPES_DB_INSERT";


    public static final String RECIPES_SERVER_FINISH = "com.evvilio.sync.RECIPES_SERVER_FINISH";
    public static final String RECIPES_SERVER_SKIP = "com.evvilio.sync.RECIPES_SERVER_SKIP";
    public static final String RECIPES_DB_COMPLETE = "com.evvilio.sync.RECIPES_DB_COMPLETE";
}
