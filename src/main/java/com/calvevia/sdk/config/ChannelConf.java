/*
 * Holds one channel's configuration, copying selected values out of a JSON object when constructed
 * and keeping the object itself for raw lookups. The plugin names, app id and key, and the exit
 * and account-switch flags are read through JsonUtils. The announcement and permission flags use
 * the JSON library's optional lookups.
 */
package com.calvevia.sdk.config;

import com.calvevia.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道配置
 **/
public class ChannelConf {
    private JSONObject channelConfig; //渠道配置信息
    private String channelplugin; // 渠道插件包名
    private String pluginactivity; // 渠道插件类名
    private String appid;
    private String appkey;
    private boolean sdkexit;
    private boolean accountswitch;
    private boolean isShowAnnouncement = false;
    private boolean isClosePermission = true;
    private Map<String, Object> exitInfo = new HashMap<String, Object>();

    public ChannelConf(JSONObject channelConfig) throws JSONException {
        this.channelConfig = channelConfig;
        channelplugin = JsonUtils.getString(channelConfig, "channelplugin");
        pluginactivity = JsonUtils.getString(channelConfig, "pluginactivity");
        appid = JsonUtils.getString(channelConfig, "appid");
        appkey = JsonUtils.getString(channelConfig, "appkey");
        sdkexit = JsonUtils.getBoolean(channelConfig,"sdkexit");
        accountswitch = JsonUtils.getBoolean(channelConfig, "accountswitch");
        // optBoolean returns false when the key is absent or not convertible to a boolean, and
        // closepermission falls back to true in the same cases, so these field initializers are
        // always replaced.
        isShowAnnouncement = channelConfig.optBoolean("announcement");
        isClosePermission = channelConfig.optBoolean("closepermission", true);
    }

    public JSONObject getChannelConfig() {
        return channelConfig;
    }

    public String getChannelplugin() {
        return channelplugin;
    }

    public String getPluginactivity() {
        return pluginactivity;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Setters change only the copied field; getChannelConfig and getValue still return the
     * original JSON values.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public boolean isAccountswitch() {
        return accountswitch;
    }

    public void setAccountswitch(boolean accountswitch) {
        this.accountswitch = accountswitch;
    }

    public boolean isSdkexit() {
        return sdkexit;
    }

    public boolean isShowAnnouncement() {
        return isShowAnnouncement;
    }

    public boolean isClosePermission() {
        return isClosePermission;
    }

    public void setSdkexit(boolean sdkexit) {
        this.sdkexit = sdkexit;
    }

    /**
     * JSONObject.get throws JSONException when the key is missing, so callers must handle absent
     * keys.
     */
    public Object getValue(String key) throws JSONException {
        return this.channelConfig.get(key);
    }
}
