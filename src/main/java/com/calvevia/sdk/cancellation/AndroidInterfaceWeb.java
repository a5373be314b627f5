/*
 * A bridge object exposed to page JavaScript. logout signs the user out through SdkFunction. Then,
 * on the UI thread, it finishes every activity held in CancellationManager.list and empties the
 * list.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.calvevia.sdk.SdkFunction;

/**
 * 注销页面的 JS 接口 "logoutWebview"：页面告知账号已注销时登出并关闭 CancellationManager.list 中的界面
 */
public class AndroidInterfaceWeb {
    private final Activity activity;

    public AndroidInterfaceWeb(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void logout() {
        SdkFunction.logout();
        // JavascriptInterface calls arrive on a WebView background thread, so finishing activities
        // and clearing the list are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Activity act : CancellationManager.list) {
                    act.finish();
                }
                CancellationManager.list.clear();
            }
        });
    }
}
