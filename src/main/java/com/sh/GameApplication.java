/*
 * Runs once per process. It initialises logging, then game configuration, then the channel SDK,
 * each with this Application as context.
 */
package com.sh;

import android.app.Application;

import com.calvevia.sdk.ChannelSdk;
import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

/**
 * 启动应用的单例:日志、游戏配置、渠道SDK,先于任何Activity
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.ins.init(this);
        APPConfig.getInstance().init(this);
        ChannelSdk.getInstance().init(this);
    }
}
