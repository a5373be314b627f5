/*
 * Sends real-name data for the logged-in user. The caller's map is merged with uid, token, game id
 * and channel, then sorted and signed. It is posted as a form with a client-info header built from
 * the top context. Success and failure are only logged, so callers learn nothing of the result.
 * The lazily created instance holds no state.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 把渠道的实名信息上传到用户中心
 */
public class RealNameManager {
    private static RealNameManager sRealNameManager;

    public static synchronized RealNameManager getInstance() {
        if (sRealNameManager == null) {
            sRealNameManager = new RealNameManager();
        }
        return sRealNameManager;
    }

    public void uploadRealName(HashMap<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        // A null map is allowed and sends only the fixed fields.
        if (map != null) {
            params.putAll(map);
        }
        // These come after putAll, so these four keys override any caller key with the same name.
        params.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        params.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        RequestBase<String> request = new RequestBase<String>();
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(UrlHome.UPLOAD_REAL_NAME);
        // The header is built from whichever context is on top at call time.
        request.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                Logger.debug().i("real name uploaded");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Logger.debug().i("real name upload failed code:" + statusCode + " msg:" + msg);
            }
        });
    }
}
