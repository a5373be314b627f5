/*
 * Sets up the base screen for the game's activities and turns the back key into a two-press exit.
 * Before the superclass onCreate runs, it keeps the screen on, forces landscape and hides the
 * system bars. A second back press within DOUBLE_BACK_CD milliseconds calls the exitGame hook and
 * then ends the process. Subclasses override exitGame to stop their engine, and can clear
 * isDoubleBackFinish to get the default back handling instead.
 */
package com.sh.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.sh.log.LogUtil;

public class BaseActivity extends Activity {
    /**
     * Length of the second-press window in milliseconds. For example, presses at 0 ms and 1500 ms
     * exit, while a second press at 2500 ms only shows the tip again and restarts the window.
     */
    public static final int DOUBLE_BACK_CD=2000;
    /**
     * Time of the last press that showed the tip. It starts at 0, so the first press always falls
     * outside the window.
     */
    protected long exitTime=0;
    protected boolean isDoubleBackFinish=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideSystemNavigationBar();
        super.onCreate(savedInstanceState);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isDoubleBackFinish){
                if ((System.currentTimeMillis() - exitTime) > DOUBLE_BACK_CD) {
                    // The tip asks the player to press once more to exit the game.
                    LogUtil.tips("再按一次退出游戏");
                    exitTime = System.currentTimeMillis();
                } else {
                    exitGame();
                    // exitGame runs before System.exit so a subclass can shut its engine down
                    // while the process is still alive. Both branches return true, so the default
                    // back action never finishes the activity while this mode is on.
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideSystemNavigationBar(){
        // LAYOUT_STABLE, together with the LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN flags,
        // lays the content out under the hidden bars, so its size does not change when the bars
        // show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hook called just before the process is killed on a double back press. It does nothing here.
     */
    protected void exitGame(){

    }
}
