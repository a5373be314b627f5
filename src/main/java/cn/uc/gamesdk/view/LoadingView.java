/*
 * Shows an untitled, non-cancelable dialog whose only content is a ProgressBar, and dismisses it
 * on request.
 */
package cn.uc.gamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 初始化时的加载等待窗
 */
public class LoadingView {
    private Dialog dialog;

    public void show(Activity activity) {
        // Each show creates a new dialog and overwrites the field, so dismiss reaches the latest
        // one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a repeated dismiss a no-op.
            dialog = null;
        }
    }
}
