/*
 * Contract that a dynamically loaded SDK class implements; both calls take an Activity and an
 * SDKParams map.
 */
package cn.tornevia.sdk.shell;

import android.app.Activity;

import cn.tornevia.sdk.shell.param.SDKParams;

/**
 * 业务SDK接口
 */
public interface ISdk {

    void init(Activity activity, SDKParams sdkParams);

    void execute(Activity activity, SDKParams sdkParams);
}
