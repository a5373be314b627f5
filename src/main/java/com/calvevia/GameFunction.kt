/*
 * Opens a web page through WebShowManager, passing the LOGIN_URL constant, the app id and channel
 * from Configurationer, and the caller's game, role and server details.
 */
package com.calvevia

import android.app.Activity
import com.calvevia.sdk.config.Configurationer
import com.calvevia.sdk.constant.UrlHome
import com.web.WebShowManager

object GameFunction {
    fun openForum(activity: Activity, game_name: String, role_id: String, role_name: String, server_name: String) {
        // Arguments are positional: game_name goes between the app id and the channel.
        WebShowManager.getInstance().openStoreActivities(activity, UrlHome.LOGIN_URL,
                Configurationer.getInstance().game_appid,
                game_name,
                Configurationer.getInstance().sdkchannel,
                role_id,
                role_name,
                server_name)
    }
}
