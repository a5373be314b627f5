/*
 * Records the active network's type name, such as "WIFI" or "MOBILE", using the top context from
 * ChannelSdkManager. The type stays "none" when there is no top context, no ConnectivityManager or
 * no active network.
 */
package com.calvevia.sdk.net.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvevia.sdk.manager.ChannelSdkManager;

/**
 * 当前网络类型(取自顶层界面的上下文)
 */
public class Network {
    private String type = "none";

    public Network() {
        Context context = ChannelSdkManager.getInstance().getTopContext();
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            type = info.getTypeName();
        }
    }
}
