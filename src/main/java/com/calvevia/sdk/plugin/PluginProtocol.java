/*
 * Contract every channel plugin implements, so that the SDK drives any channel through one type.
 * It covers application and activity setup, login and account switching, payment, role upload,
 * splash and exit flows, real-name checks, and extra login or payment data. The implementing class
 * and its caller decide which methods a channel needs and in what order they run.
 */
package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件协议：每个渠道插件实现这些方法
 */
public interface PluginProtocol {

    void initApplication(Context context);

    void initActivity(Context context);

    void login(Context context);

    void login(Context context, int type);

    void logout();

    boolean isLogined();

    void accountSwitch(Context context);

    void pay(JSONObject jsonObject) throws JSONException;

    void ownLogined(JSONObject jsonObject);

    void uploadRole(Map map);

    /**
     * ChannelPluginActivityContainer.onDestroy invokes this, and only for a context that was
     * registered there first.
     */
    void onDestory(Context context);

    void splashAction(Context context);

    void splashAction(Context context, OnSplashFinishListener listener);

    void onExit(ExitListener exitListener);

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    JSONObject getLoginData();

    void loginDataCallback(JSONObject jsonObject);

    void passPayInfo(Map map);

    JSONObject getPayData();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    void verifyRealName(RealNameCallBack realNameCallBack);

    Map<String, Object> getIdentityInfo();

    void jumpLeisureSubject();

    boolean isNeedJump();

    void startCustomService();
}
