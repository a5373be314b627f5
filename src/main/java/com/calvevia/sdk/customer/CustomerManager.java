/*
 * A singleton that builds and opens the customer service link. setUrl must be called first.
 * startCustomer adds the game id, channel and escaped user fields as query parameters.
 * startCustomerWithWeb opens the result through WebShowManager.
 */
package com.calvevia.sdk.customer;

import android.app.Activity;
import android.net.Uri;

import com.calvevia.sdk.config.Configurationer;
import com.web.WebShowManager;

/**
 * 客服：链接来自初始化数据(customer_link)
 */
public class CustomerManager {
    private static CustomerManager sCustomerManager;
    private String url;

    public static synchronized CustomerManager getInstance() {
        if (sCustomerManager == null) {
            sCustomerManager = new CustomerManager();
        }
        return sCustomerManager;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String startCustomer(Activity context, String userId, String userName, String ip) {
        // This expects url to have no query string yet. A null url gives a link starting "null?".
        // Only the user id, name and ip go through Uri.encode. The game id and channel are
        // appended as they are.
        return url + "?game_appid=" + Configurationer.getInstance().getGame_appid()
                + "&sdk_channel=" + Configurationer.getInstance().getSdkchannel()
                + "&user_id=" + Uri.encode(userId) + "&user_name=" + Uri.encode(userName)
                + "&ip=" + Uri.encode(ip);
    }

    public void startCustomerWithWeb(Activity context, String userId, String userName, String ip) {
        WebShowManager.getInstance().openUrl(context, startCustomer(context, userId, userName, ip));
    }
}
