/*
 * Gives host activities a static bridge to the channel plugin. The first call to any init variant
 * in the process runs the plugin's splash action. Every call registers the caller's listener with
 * ChannelListenerContainer and its context with ChannelPluginActivityContainer. The lifecycle,
 * result, intent, input, permission, configuration and state methods each forward their arguments
 * to that activity container. onDestroy also drops the listener that init registered.
 */
package com.calvevia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.calvevia.sdk.wrapper.ChannelPluginActivityContainer;

/**
 * Class containing some sdk common functions and extend activity methods
 */

public class ChannelSdkContext {

    /**
     * Static flag shared by all three init variants, so the splash runs once no matter which entry
     * point is called first.
     */
    private static boolean isInit = false;
    private static Context firstContext;

    public static synchronized void init(final Context context,
                                         final ChannelSdkListener listener) {
        // The methods are static synchronized, so checking and setting isInit cannot interleave
        // between threads.
        if (!isInit) {
            ChannelSdkContext.splashAction(context);
            isInit = true;
        }
        // This runs on every call, not just the first, so each activity that calls init gets its
        // listener and context registered.
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Only the first init call in the process passes splashFinishListener to the plugin. On later
     * calls isInit is already true, and the listener given there is never used.
     */
    public static synchronized void init(final Context context,
                                         final ChannelSdkListener listener,
                                         OnSplashFinishListener splashFinishListener) {
        if (!isInit) {
            ChannelSdkContext.splashAction(context, splashFinishListener);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Same body as init(Context, ChannelSdkListener).
     */
    public static synchronized void initMain(final Context context,
                                             final ChannelSdkListener listener) {

        if (!isInit) {
            ChannelSdkContext.splashAction(context);
            isInit = true;
        }
        ChannelListenerContainer.getInstance().addListener(context, listener);
        ChannelPluginActivityContainer.getContainer().addPluginActivity(context);
    }

    /**
     * Execute task in main thread.
     *
     * @param runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        // A new main-looper Handler is made per call. post queues the runnable, so it runs later
        // even when the caller is already on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);

    }


    public synchronized static void splashAction(Context c) {
        Logger.dev().i("is splash active");
        // If there is no plugin, the splash step is skipped without error.
        if (ChannelSdkManager.getPlugin() != null) {
            ChannelSdkManager.getPlugin().splashAction(c);
        }
    }

    public synchronized static void splashAction(Context c,
                                                 OnSplashFinishListener listener) {
        ChannelSdkManager.getPlugin().splashAction(c, listener);
    }

    /**
     * This and the lifecycle methods below are meant to be called from the host activity's
     * matching callback; each forwards the context unchanged to the activity container.
     */
    public static void onStart(Context context) {
        ChannelPluginActivityContainer.getContainer().onStart(context);
    }

    public static void onRestart(Context context) {
        ChannelPluginActivityContainer.getContainer().onRestart(context);
    }

    public static void onResume(Context context) {
        ChannelPluginActivityContainer.getContainer().onResume(context);
    }

    public static void onPause(Context context) {
        ChannelPluginActivityContainer.getContainer().onPause(context);
    }

    public static void onStop(Context context) {
        ChannelPluginActivityContainer.getContainer().onStop(context);
    }

    /**
     * The container handles onDestroy first, then the listener registered by init is removed for
     * this context.
     */
    public static void onDestroy(Context context) {
        ChannelPluginActivityContainer.getContainer().onDestroy(context);
        ChannelListenerContainer.getInstance().removeListener(context);
    }

    /**
     * requestCode, resultCode and data are passed to the container unchanged.
     */
    public static void onActivityResult(Context context, int requestCode,
                                        int resultCode, Intent data) {
        ChannelPluginActivityContainer.getContainer().onActivityResult(context,
                requestCode, resultCode, data);
    }

    public static void onNewIntent(Context context, Intent intent) {
        ChannelPluginActivityContainer.getContainer()
                .onNewIntent(context, intent);
    }

    /**
     * Activity starts from plugin code go through the container rather than calling
     * pluginContext.startActivity directly.
     */
    public static void startActivityForResult(Context pluginContext,
                                              Intent intent, int requestCode) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(
                pluginContext, intent, requestCode);
    }

    public static void startActivityForResult(Context pluginContext,
                                              Intent intent, int requestCode, Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivityForResult(
                pluginContext, intent, requestCode, options);
    }

    public static void startActivity(Context pluginContext, Intent intent) {
        ChannelPluginActivityContainer.getContainer().startActivity(
                pluginContext, intent);
    }

    public static void startActivity(Context pluginContext, Intent intent,
                                     Bundle options) {
        ChannelPluginActivityContainer.getContainer().startActivity(
                pluginContext, intent, options);
    }

    public static void onConfigurationChanged(Context context,
                                              Configuration newConfig) {
        ChannelPluginActivityContainer.getContainer().onConfigurationChanged(
                context, newConfig);
    }

    public static void onRequestPermissionsResult(Context context,
                                                  int requestCode, String[] permissions, int[] grantResults) {
        // Logs with android.util.Log directly, so this line prints whatever the debug flag is.
        Log.i("xyasdk", "is onRequestPermissionsResult");
        ChannelPluginActivityContainer.getContainer()
                .onRequestPermissionsResult(context, requestCode, permissions,
                        grantResults);
    }

    /**
     * Returns the container's answer, which the host can return from its own dispatchKeyEvent to
     * mark the event handled.
     */
    public static boolean dispatchKeyEvent(Context context, KeyEvent event) {
        return ChannelPluginActivityContainer.getContainer()
                .dispatchKeyEvent(context, event);
    }

    public static boolean dispatchTouchEvent(Context context, MotionEvent event) {
        return ChannelPluginActivityContainer.getContainer()
                .dispatchTouchEvent(context, event);
    }

    public static void onWindowFocusChanged(Context context, boolean hasFocus) {
        ChannelPluginActivityContainer.getContainer().onWindowFocusChanged(
                context, hasFocus);
    }

    public static void onSaveInstanceState(Context context, Bundle outState) {
        ChannelPluginActivityContainer.getContainer().onSaveInstanceState(
                context, outState);
    }

    /**
     * Meant for the host activity's attachBaseContext override.
     */
    public static void attachBaseContext(Context context) {
        ChannelPluginActivityContainer.getContainer().attachBaseContext(
                context);
    }

}
