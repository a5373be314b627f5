/*
 * Completes the FirstActivityBase jump step by starting WelcomeActivity and closing this screen.
 */
package com.sh.activity.main;

import android.content.Intent;

import com.calvevia.xieyi.FirstActivityBase;

public class XieYiActivity extends FirstActivityBase {
    @Override
    public void jumpMain() {
        Intent intent = new Intent().setClass(XieYiActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }
}
