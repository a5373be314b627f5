/*
 * Opens WebShowActivity for an address, either as given or with game and role details added as a
 * query string.
 */
package com.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开网页界面(论坛、客服)
 */
public class WebShowManager {
    private static WebShowManager sWebShowManager;

    public static synchronized WebShowManager getInstance() {
        if (sWebShowManager == null) {
            sWebShowManager = new WebShowManager();
        }
        return sWebShowManager;
    }

    public void openStoreActivities(Activity activity, String url, String gameAppid, String gameName,
                                    String sdkChannel, String roleId, String roleName, String serverName) {
        // Each value is escaped with Uri.encode, so a role name "a b" becomes role_name=a%20b. url
        // must not already contain a query, since "?" is appended.
        openUrl(activity, url + "?game_appid=" + Uri.encode(gameAppid) + "&game_name=" + Uri.encode(gameName)
                + "&sdk_channel=" + Uri.encode(sdkChannel) + "&role_id=" + Uri.encode(roleId)
                + "&role_name=" + Uri.encode(roleName) + "&server_name=" + Uri.encode(serverName));
    }

    public void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WebShowActivity.class);
        intent.putExtra(WebShowActivity.URL, url);
        // Started from the caller's activity, so the page joins that activity's task.
        activity.startActivity(intent);
    }
}
