/*
 * Collects a game role's details, together with SDK, channel and package identifiers, into one
 * map. It passes that map to the channel plugin and then posts it to the upload URL. uploadRole
 * assembles the map, upload sends it through a RoleUploader whose result is only logged, and
 * getInstance returns a lazily created shared instance.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RoleUploadManager {
    private static RoleUploadManager sRoleUploadManager;

    public static RoleUploadManager getInstance() {
        if (sRoleUploadManager == null) {
            sRoleUploadManager = new RoleUploadManager();
        }
        return sRoleUploadManager;
    }

    public void uploadRole(Map<String, Object> userInfo) {
        Map<String, Object> info = new HashMap<>();
        info.put("APIVersion", "0.6.0");
        info.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        info.put("game_appid", Configurationer.getInstance().getGame_appid());
        info.put("channel_id", Configurationer.getInstance().getChannel_id());
        info.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        info.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        info.put("package_id", Configurationer.getInstance().getPackage_id());
        // The debug flag is sent as 1 or 0 rather than as a boolean.
        int isDebug = ChannelSdk.getInstance().isDebug() ? 1 : 0;
        info.put("isdebug", isDebug);
        info.put("device", "android");
        try {
            // If the channel config lookup throws, the exception is printed and the map has no
            // channel_sdk_version entry, but the upload still goes ahead.
            info.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each role field name below is passed to CharUtils.safelyPut with the caller's map and
        // the request map. The caller's map is never sent itself.
        safelyPut(userInfo, "server_id", info);
        safelyPut(userInfo, "server_name", info);
        safelyPut(userInfo, "role_id", info);
        safelyPut(userInfo, "role_name", info);
        safelyPut(userInfo, "level", info);
        safelyPut(userInfo, "balanceid", info);
        safelyPut(userInfo, "balancename", info);
        safelyPut(userInfo, "balancenum", info);
        safelyPut(userInfo, "vip", info);
        safelyPut(userInfo, "power", info);
        safelyPut(userInfo, "gender", info);
        safelyPut(userInfo, "professionid", info);
        safelyPut(userInfo, "profession", info);
        safelyPut(userInfo, "turn_level", info);
        safelyPut(userInfo, "type", info);
        safelyPut(userInfo, "partyid", info);
        safelyPut(userInfo, "partyname", info);
        safelyPut(userInfo, "create_time", info);
        // The plugin gets the same fully built map before the network upload starts.
        ChannelSdkManager.getPlugin().uploadRole(info);
        upload(info);

    }

    private void upload(Map<String, Object> userInfo) {
        RequestProvider<String> provider = new RoleUploader();
        // Success and failure are only logged, and nothing is reported back to the caller of
        // uploadRole.
        RequestProvider.Callback cb = new RequestProvider.Callback<String>() {

            @Override
            public void onComplete(String data) {
                Logger.debug().i("role update success");
            }

            @Override
            public void onFiled(int errorCode, String errorMessage, HashMap<String, Object> data) {
                Logger.debug().i("role update failed code:" + errorCode + "msg" + errorMessage);
            }
        };
        provider.setUrl(UrlHome.UPLOAD_URL);
        provider.startRequest(userInfo, cb);
    }

    private void safelyPut(Map<String, Object> userInfo, String key, Map<String, Object> info) {
        CharUtils.safelyPut(userInfo, key, info);
    }

}
