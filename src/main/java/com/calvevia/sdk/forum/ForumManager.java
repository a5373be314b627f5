/*
 * Two forum entry points, both using the uid of ChannelSdkManager's current user. launchForum
 * opens a store page in WebShowManager with the game id, channel and uid. getBBSNum posts a signed
 * form request and reports the unread count through BBSMessage.
 */
package com.calvevia.sdk.forum;

import android.app.Activity;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.utils.CharUtils;
import com.web.WebShowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛：打开论坛页面，查询红点数
 */
public class ForumManager {

    public static void launchForum(Activity act) {
        WebShowManager.getInstance().openStoreActivities(act, UrlHome.LOGIN_URL,
                Configurationer.getInstance().getGame_appid(), "", Configurationer.getInstance().getSdkchannel(),
                ChannelSdkManager.getInstance().getUserInfo().getUid(), "", "");
    }

    public static void getBBSNum(final BBSMessage bbsMessage) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_appid", Configurationer.getInstance().getGame_appid());
        params.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        // Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
        params.put("time", System.currentTimeMillis() / 1000);
        RequestBase<String> request = new RequestBase<String>();
        // The parameter map goes through CharUtils.getSortString and then Utils.signForum. The
        // result is sent as the form body.
        request.setParams(Utils.signForum(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(UrlHome.FORUM);
        // excute returns at once. The HTTP call itself runs on RequestManager's thread pool.
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                try {
                    // Expects a body shaped like {"data":{"num":3}}. Any other shape, or text that
                    // is not JSON, is reported as code 9012.
                    bbsMessage.onMessage(new JSONObject(data).getJSONObject("data").getInt("num"));
                } catch (JSONException e) {
                    bbsMessage.onFail(9012, "forum data format error");
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Transport failures pass through with their own status code and message.
                bbsMessage.onFail(statusCode, msg);
            }
        });
    }
}
