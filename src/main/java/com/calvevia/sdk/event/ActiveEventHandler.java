/*
 * Sends an activation report. It puts the config ids, SDK version, OAID, device model and a fixed
 * API version into a map, then posts the map through RoleUploader to UrlHome.ACTIVE_REPORT. The
 * result is only logged and nothing is returned to the caller.
 */
package com.calvevia.sdk.event;

import android.content.Context;
import android.os.Build;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.mdidbridge.MdidHandler;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.upload.RoleUploader;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活上报
 */
public class ActiveEventHandler {

    public static void reportActive(Context context) {
        Map<String, Object> info = new HashMap<>();
        info.put("APIVersion", "0.6.0");
        info.put("game_appid", Configurationer.getInstance().getGame_appid());
        info.put("channel_id", Configurationer.getInstance().getChannel_id());
        info.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        info.put("package_id", Configurationer.getInstance().getPackage_id());
        info.put("sdk_version", ChannelSdk.getInstance().getSdkVersion());
        // The OAID is whatever MdidHandler currently holds; it is read the same way whether or not
        // MdidHandler has been initialised.
        info.put("oaid", MdidHandler.getOaid());
        info.put("model", Build.MODEL);
        info.put("device", "android");
        RoleUploader uploader = new RoleUploader();
        uploader.setUrl(UrlHome.ACTIVE_REPORT);
        uploader.startRequest(info, new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String data) {
                // Success goes to dev(), so it appears only when debug logging is on. Failure goes
                // to debug(), which always logs.
                Logger.dev().i("active reported");
            }

            @Override
            public void onFiled(int code, String msg, HashMap<String, Object> data) {
                // The failure data map is ignored. Only the code and message are logged.
                Logger.debug().i("active report failed code:" + code + " msg:" + msg);
            }
        });
    }
}
