/*
 * A single callback, invoked when the splash screen has finished.
 */
package com.calvevia.sdk.callback;

/**
 * 闪屏结束回调
 */
public interface OnSplashFinishListener {
    void onFinish();
}
