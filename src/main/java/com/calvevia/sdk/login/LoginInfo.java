/*
 * Builds the parameters for the user-center login request from the Configurationer ids, the SDK
 * version and a time in seconds, then adds the plugin's login extras on top.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心登录请求的参数
 */
public class LoginInfo {

    public Map<String, Object> getParameters() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("game_appid", Configurationer.getInstance().getGame_appid());
        map.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        map.put("channel_id", Configurationer.getInstance().getChannel_id());
        map.put("package_id", Configurationer.getInstance().getPackage_id());
        map.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        map.put("time", System.currentTimeMillis() / 1000);
        // Added last, so a plugin key with the same name replaces the default above, e.g. its own
        // "time".
        map.putAll(ChannelSdkManager.getPlugin().getLoginExt());
        return map;
    }
}
