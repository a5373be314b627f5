/*
 * Holds the version and user data received for this session and reconciles it with the local
 * config owned by APPConfig, which must be initialised before initData runs. initData takes the
 * received JSON, or a copy of the local config when none arrived, pulls out the version fields and
 * passes the rest into the local config. The check methods then compare received values with local
 * ones, and cacheData writes the result back to disk.
 */
package com.sh.data;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.msg.MessageID;
import com.sh.msg.MessageManager;

public class APPData {
    private final static APPData instance = new APPData();

    private JSONConfig baseData;
    private String baseVersion;
    private int remoteAppVersion = -1;
    private String username;
    private String gameNeedVersion;
    private String preBaseVersion;
    private int cfgNum = 0;

    public static APPData getInstance() {
        return instance;
    }

    public void initData(JSONConfig data) {
        JSONConfig oldData = APPConfig.getInstance().getBaseConfig();
        if (data == null) {
            data = JSONConfig.parse(oldData.toString());
            // Uses the enum name, which matches its key string, so this sets the ip key.
            data.add(APPConfig.APPConfigKey.ip.toString(), "127.0.0.1");
        }
        baseData = data;
        remoteAppVersion = baseData.getInt(APPConfig.APPConfigKey.appVersion.Value());
        baseVersion = baseData.getString(APPConfig.APPConfigKey.baseVersion.Value());
        if (baseVersion == null) baseVersion = oldData.getString(APPConfig.APPConfigKey.baseVersion.Value());
        preBaseVersion = baseData.getString(APPConfig.APPConfigKey.preBaseVersion.Value());
        // The version fields are removed before refresh so they do not reach the local config
        // through baseData; baseVersion is written back only by cacheData.
        baseData.remove(APPConfig.APPConfigKey.appVersion.Value());
        baseData.remove(APPConfig.APPConfigKey.baseVersion.Value());
        baseData.remove(APPConfig.APPConfigKey.preBaseVersion.Value());
        cfgNum = oldData.getInt(APPConfig.APPConfigKey.cfgNum.Value());
        // A username already set in this session wins over the stored one.
        if (username == null && oldData.has(APPConfig.APPConfigKey.username.Value()))
            username = oldData.getString(APPConfig.APPConfigKey.username.Value());
        oldData.refresh(baseData);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        MessageManager.getInstance().sendMsg(MessageID.ResGetUserName, this.username);
        APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.username.Value(), this.username);
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getPreBaseVersion() {
        return preBaseVersion;
    }

    public String getGameNeedVersion() {
        return gameNeedVersion;
    }

    public void setGameNeedVersion(String gameNeedVersion) {
        this.gameNeedVersion = gameNeedVersion;
    }

    public int getCfgNum() {
        // Falls back to 4 when the stored count is zero or negative.
        return cfgNum > 0 ? cfgNum : 4;
    }

    public boolean getPatch() {
        if (baseData.has(APPConfig.APPConfigKey.patch.Value()))
            return baseData.getBoolean(APPConfig.APPConfigKey.patch.Value());
        else
            return APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.patch.Value());
    }

    public boolean checkBaseVersionOK() {
        JSONConfig config = APPConfig.getInstance().getBaseConfig();
        // The comparison ignores case, so 1.0.A and 1.0.a match; a null baseVersion always fails.
        return baseVersion != null && baseVersion.equalsIgnoreCase(config.getString(APPConfig.APPConfigKey.baseVersion.Value()));
    }

    public boolean checkNeedNewAPP() {
        // remoteAppVersion stays -1 until initData runs, so no new app is demanded before then;
        // after that, any difference, older or newer, returns true.
        if (remoteAppVersion > 0) {
            JSONConfig config = APPConfig.getInstance().getBaseConfig();
            if (remoteAppVersion != config.getInt(APPConfig.APPConfigKey.appVersion.Value()))
                return true;
        }
        return false;
    }

    public void cacheData() {
        JSONConfig oldData = APPConfig.getInstance().getBaseConfig();
        // username and baseVersion go in before the write so that APPConfig.cacheData saves them
        // with the rest of the config.
        oldData.add(APPConfig.APPConfigKey.username.Value(), username);
        oldData.add(APPConfig.APPConfigKey.baseVersion.Value(), baseVersion);
        oldData.refresh(baseData);
        APPConfig.getInstance().cacheData();
    }
}
