package com.calvevia.sdk;

import android.app.Activity;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.web.WebShowManager;

public class GameFunction {

    public static void openForum(Activity act, String gameid, String roleid, String roleName, String serverid) {
        String sdkversion = Configurationer.getInstance().getSdkchannel();
        String token = roleid;
        String servername = roleName;
        String server_id = serverid;
        WebShowManager.getInstance().openStoreActivities(act, UrlHome.LOGIN_URL, Configurationer.getInstance().getGame_appid(),
                gameid, sdkversion, token, servername, server_id);
    }
}
