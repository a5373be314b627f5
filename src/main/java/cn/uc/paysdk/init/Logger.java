/*
 * Static helpers that write to logcat through android.util.Log, with every tag prefixed by
 * "UCPaySDK.".
 */
package cn.uc.paysdk.init;

import android.util.Log;

/**
 * 加载与初始化过程的控制台日志(按Tag)
 */
public class Logger {

    private static final String PREFIX = "UCPaySDK.";

    protected Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Puts the code before the message, e.g. code 500 and "timeout" are logged as "500 timeout".
     */
    public static void error(String tag, int code, String msg) {
        Log.e(PREFIX + tag, code + " " + msg);
    }
}
