/*
 * Queries the active network through ConnectivityManager, treating a missing service or any
 * exception as no network.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络信息
 */
public class NetWorkInfoUtil {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reading network state needs the ACCESS_NETWORK_STATE permission; a SecurityException
            // without it is caught and read as no network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailableAndConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 网络子类型名, 没有子类型时为类型名, 无网络时为"" */
    public static String getSubTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // A mobile link with subtype "LTE" gives "LTE"; Wi-Fi, whose subtype name is empty, falls
        // back to its type name "WIFI".
        return TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
    }
}
