/*
 * When the splash ends, opens MainActivity and finishes itself so that Back does not return to the
 * splash.
 */
package com.sh.activity.main;

import android.content.Intent;

import com.privevia.JHSplashActivity;

public class WelcomeActivity extends JHSplashActivity {
    @Override
    public void onJHSplashFinish() {
        Intent intent = new Intent().setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
