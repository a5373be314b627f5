/*
 * Shared registry of the contexts a channel plugin is attached to. Activities register through
 * addPluginActivity. When one is destroyed, onDestroy drops it and lets the plugin clean up
 * through onDestory, once per registration. All other lifecycle, intent, key and touch hooks are
 * accepted but do nothing.
 */
package com.calvevia.sdk.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存接入插件的 Activity，把插件有钩子的生命周期(销毁 -> onDestory)转给插件；其余插件不处理
 */
public class ChannelPluginActivityContainer {
    private static ChannelPluginActivityContainer sContainer;
    /**
     * Holds no duplicates or nulls. Each context stays referenced here until onDestroy is called
     * with it.
     */
    private final List<Context> activities = new ArrayList<>();

    public static synchronized ChannelPluginActivityContainer getContainer() {
        if (sContainer == null) {
            sContainer = new ChannelPluginActivityContainer();
        }
        return sContainer;
    }

    public synchronized void addPluginActivity(Context context) {
        // contains uses equals, so registering the same activity twice keeps a single entry.
        if (context != null && !activities.contains(context)) {
            activities.add(context);
        }
    }

    public synchronized void onDestroy(Context context) {
        // remove runs first, even when no plugin is set. An unregistered or already removed
        // context returns false, so the plugin is never notified twice for one registration.
        if (activities.remove(context) && ChannelSdkManager.getPlugin() != null) {
            ChannelSdkManager.getPlugin().onDestory(context);
        }
    }

    /**
     * Empty hook: nothing is forwarded for this event, nor for the hooks below.
     */
    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode) {
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode, Bundle options) {
    }

    public void startActivity(Context context, Intent intent) {
    }

    public void startActivity(Context context, Intent intent, Bundle options) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returning false means this container does not consume the key event.
     */
    public boolean dispatchKeyEvent(Context context, KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(Context context, MotionEvent event) {
        return false;
    }

    public void onWindowFocusChanged(Context context, boolean hasFocus) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void attachBaseContext(Context context) {
    }
}
