/*
 * Static logging helpers that write to the Android log under one tag. tips shows a short toast,
 * and errors also set a Bugly crash report scene tag; both use the context held by the shared ins
 * instance.
 */
package com.sh.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

public class LogUtil {

    private Context context = null;

    public void init(Context c) {
        context = c;
    }

    public void dispose() {
        context = null;
    }

    public static final int error = 0;
    public static final int warn = 1;
    public static final int info = 2;
    public static final int debug = 3;
    public static final int tips = 4;

    /**
     * Indexed by the level constants above; for example, warn (1) gives [WARN].
     */
    public final String[] logs = {
            "[ERROR]", "[WARN]", "[INFO]", "[DEBUG]", "[TIPS]"
    };

    private static final String TAG = "guhuozai";

    public static final LogUtil ins = new LogUtil();

    public static void e(String msg) {
        Log.e(TAG, msg);
        CrashReport.setUserSceneTag(ins.context, 1);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void tips(String msg) {
        // Nothing is shown before init or after dispose.
        if (ins.context != null)
            Toast.makeText(ins.context, msg, Toast.LENGTH_SHORT).show();
    }
}
