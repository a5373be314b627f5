/*
 * A debug login screen. It reads a username and a platform number from two text fields, stores
 * them in the shared config and app data singletons, and then opens MainActivity. The button does
 * not do this work itself. It posts an onClkLogin message to a main-looper Handler, which reads
 * the fields, writes platform_debug and the platform value, sets the username, and calls
 * enterGame. An empty username only shows a tip and keeps this screen open.
 */
package com.sh.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sh.R;
import com.sh.activity.BaseActivity;
import com.sh.activity.main.MainActivity;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;

public class TestLaunchActivity extends BaseActivity {
    /**登入*/
    public final static int onClkLogin = 1;

    protected Button 					btn_login;
    protected TextView 					txt_username;
    protected TextView 					txt_platform;

    /**
     * Bound to the main looper, so the view reads and the activity start in handleMessage run on
     * the UI thread whichever thread posts.
     */
    protected Handler msgHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == onClkLogin) {
                String username = txt_username.getText().toString();
                if (username != null && username.length() > 0)
                {
                    String platform = txt_platform.getText().toString();
                    // A blank platform field falls back to 500, so an empty field stores platform
                    // 500 in the base config.
                    if (platform == null || platform.length() == 0) {
                        platform = "500";
                    }

                    APPConfig.getInstance().getBaseConfig().add("platform_debug", 1);
                    // The platform text must be an integer, because Integer.parseInt throws
                    // NumberFormatException on text such as "abc".
                    APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.platform.Value(), Integer.parseInt(platform));
                    APPData.getInstance().setUsername(username);
                    enterGame();
                }
                else
                    LogUtil.tips("没有输入账号");
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_launch);

        btn_login = findViewById(R.id.btn_login);
        txt_username = findViewById(R.id.txt_username);
        txt_platform = findViewById(R.id.txt_platform);

        {
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message.obtain(msgHandler, onClkLogin).sendToTarget();
                }
            });
        }
    }

    protected void enterGame() {
        // finish() takes this screen off the back stack, so Back from MainActivity does not return
        // here.
        this.startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
