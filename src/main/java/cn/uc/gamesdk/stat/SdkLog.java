/*
 * Formats each message as "[version][method] msg" and prints it to logcat under the tag at the
 * matching priority. It also passes "tag [version][method] msg" to LogCollect.
 */
package cn.uc.gamesdk.stat;

import android.content.Context;
import android.util.Log;

/**
 * 壳端日志: 输出到logcat并收集
 */
public class SdkLog {
    private static String version = "";

    public static void init(Context context, String version) {
        SdkLog.version = version;
    }

    public static void debug(String tag, String method, String msg) {
        write(Log.DEBUG, tag, method, msg);
    }

    public static void info(String tag, String method, String msg) {
        write(Log.INFO, tag, method, msg);
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        // The throwable is turned into text with toString, so no stack trace is written, for
        // example "failed: java.io.IOException: x".
        write(Log.ERROR, tag, method, msg + ": " + e);
    }

    private static void write(int level, String tag, String method, String msg) {
        String line = "[" + version + "][" + method + "] " + msg;
        Log.println(level, tag, line);
        LogCollect.collect(tag + " " + line);
    }
}
