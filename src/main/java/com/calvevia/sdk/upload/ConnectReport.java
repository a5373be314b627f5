/*
 * Tells the bug-report endpoint about a failed request. The URL, status code and message go out
 * with the game id, channel and API version as an unsigned GET. The result is only logged.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报失败的请求(上报本身失败时不再上报)
 */
public class ConnectReport {

    public static void report(String url, int code, String msg) {
        Map<String, Object> info = new HashMap<>();
        info.put("APIVersion", "0.6.0");
        info.put("url", url);
        info.put("code", code);
        info.put("msg", msg);
        info.put("game_appid", Configurationer.getInstance().getGame_appid());
        info.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
        RequestBase<String> request = new RequestBase<String>();
        // Keys come out in sorted order, capitals first: APIVersion, code, game_appid, msg,
        // sdk_channel, url. A code of 404 is sent as code=404.
        request.setParams(CharUtils.getSortString(info));
        request.setMethod("GET");
        request.setUrlString(UrlHome.BUG_REPORT);
        // Turns off failure reporting for this one request, so that its own failure is not
        // reported in turn.
        request.setReportFailed(false);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                Logger.dev().i("failed request reported");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Logger.dev().i("failed request report failed " + statusCode);
            }
        });
    }
}
