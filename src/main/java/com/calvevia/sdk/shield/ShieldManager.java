/*
 * Posts a text together with the game id as a signed form body. The listener then receives either
 * the JSON text of the reply's "data" object or a status code and message.
 */
package com.calvevia.sdk.shield;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感词检测
 */
public class ShieldManager {

    public static void getCheckString(String name, final ShieldListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("content", name);
        RequestBase<String> request = new RequestBase<String>();
        // Keys are sorted before signing, so the string given to Utils.sign reads
        // content=...&game_appid=...; a name "a b" is encoded as content=a+b.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(UrlHome.SAFE_URL);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                try {
                    // A body that is not JSON, or that has no "data" object, lands in the catch
                    // and is reported as code 9012 instead of success.
                    listener.onSuccess(new JSONObject(data).getJSONObject("data").toString());
                } catch (JSONException e) {
                    listener.onFail(9012, "shield data format error");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                listener.onFail(statusCode, msg);
            }
        });
    }
}
