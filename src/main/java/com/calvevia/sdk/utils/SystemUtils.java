package com.calvevia.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtils {
    /**
     * Get the current app process name
     *
     * @param context context
     * @return Current process name
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }
}
