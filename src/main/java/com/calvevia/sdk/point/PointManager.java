/*
 * Sends one tracking event. The caller's JSON fields are flattened into a parameter map and joined
 * with common game, channel and user fields. The map goes to a fresh RoleUploader aimed at the
 * point-report address. The outcome is only logged, so callers get no result. One lazily created
 * instance serves all callers.
 */
package com.calvevia.sdk.point;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.upload.RoleUploader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 埋点上报
 */
public class PointManager {
    private static PointManager sPointManager;

    public static synchronized PointManager getInstance() {
        if (sPointManager == null) {
            sPointManager = new PointManager();
        }
        return sPointManager;
    }

    public void uploadPoint(JSONObject point) {
        Map<String, Object> info = new HashMap<>();
        // Only top-level keys are copied. Nested objects or arrays become their JSON text once
        // CharUtils turns each value into a string.
        for (Iterator<String> keys = point.keys(); keys.hasNext(); ) {
            String key = keys.next();
            info.put(key, point.opt(key));
        }
        // These are added after the caller's fields, so a caller key with any of these four names
        // is replaced.
        info.put("APIVersion", "0.6.0");
        info.put("game_appid", Configurationer.getInstance().getGame_appid());
        info.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        info.put("user_id", ChannelSdkManager.getInstance().getUserInfo().getUid());
        // A new uploader per event, so concurrent events do not share the response RoleUploader
        // stores in a field.
        RoleUploader uploader = new RoleUploader();
        uploader.setUrl(UrlHome.POINT_REPORT);
        uploader.startRequest(info, new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String data) {
                Logger.dev().i("point uploaded");
            }

            @Override
            public void onFiled(int code, String msg, HashMap<String, Object> data) {
                Logger.debug().i("point upload failed code:" + code + " msg:" + msg);
            }
        });
    }
}
