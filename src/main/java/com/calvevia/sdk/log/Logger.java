/*
 * Two shared instances write to logcat under the tag "channel_sdk". dev() output appears only
 * after setDebug(true), and debug() output always appears. i logs at INFO, and log logs at ERROR
 * with the code placed before the message.
 */
package com.calvevia.sdk.log;

import android.util.Log;

/**
 * 日志：dev() 只在调试模式输出，debug() 总是输出
 */
public class Logger {
    private static final String TAG = "channel_sdk";
    /**
     * Static, so one setDebug call switches all dev() output at once.
     */
    private static boolean isDebug = false;
    private static final Logger DEV = new Logger(true);
    private static final Logger DEBUG = new Logger(false);
    private final boolean devOnly;

    private Logger(boolean devOnly) {
        this.devOnly = devOnly;
    }

    public static Logger dev() {
        return DEV;
    }

    public static Logger debug() {
        return DEBUG;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void i(String msg) {
        if (!devOnly || isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void log(int code, String msg) {
        if (!devOnly || isDebug) {
            Log.e(TAG, code + " " + msg);
        }
    }
}
