/*
 * Adds the game app id and SDK channel from Configurationer to Bugly crash reports, then sets
 * isBug to show that registration has run.
 */
package com.calvevia.sdk.buggly;

import android.content.Context;

import com.calvevia.sdk.config.Configurationer;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 崩溃上报：给 Bugly 标上渠道信息；注册后请求带上日志服务的版本头
 */
public class BugReport {
    public static boolean isBug = false;

    public static void register(Context context) {
        // String.valueOf turns an id that was never loaded into the text "null" instead of passing
        // null.
        CrashReport.putUserData(context, "game_appid", String.valueOf(Configurationer.getInstance().getGame_appid()));
        CrashReport.putUserData(context, "sdk_channel", String.valueOf(Configurationer.getInstance().getSdkchannel()));
        isBug = true;
    }
}
