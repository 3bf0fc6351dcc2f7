/*
 * Logs the user out by clearing the chosen account, the user id and the logged-in flag.
 */
package com.evvilio;

import com.evvilio.androidv3.EvvilioApp;
import com.evvilio.androidv3.util.AccountUtils;

public class Helpers {

    public static void logout() {
        StatefulApplication app = (StatefulApplication) EvvilioApp.con;
        AccountUtils.setChosenAccountName(app, null);
        app.setUserId(null);
        app.setLoggedIn(false);
    }
}
