/*
 * Keeps a single process-wide Activity reference, replaced under the class lock by each
 * setActivity call.
 */
package cn.tornevia.sdk.shell;

import android.app.Activity;

/**
 * 保存SDK当前使用的Activity
 */
public class ActivityHolder {
    private static Activity activity;

    public static synchronized void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
    }
}
