/*
 * Opens a web page through WebShowManager, passing UrlHome.LOGIN_URL, the app id and channel from
 * Configurationer, and the caller's game, role and server details.
 */
package com.calvevia.sdk;

import android.app.Activity;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.web.WebShowManager;

public class GameFunction {

    public static void openForum(Activity act, String gameName, String roleId, String roleName, String serverName) {
        WebShowManager.getInstance().openStoreActivities(act, UrlHome.LOGIN_URL, Configurationer.getInstance().getGame_appid(),
                gameName, Configurationer.getInstance().getSdkchannel(), roleId, roleName, serverName);
    }
}
