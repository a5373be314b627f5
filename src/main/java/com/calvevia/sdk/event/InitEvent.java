/*
 * Fetches SDK initialization data from the init endpoint and stores two links from the reply: the
 * customer service URL and the cancellation page address. getInitData creates or reuses a single
 * instance and sends one signed GET request per call. The response handler writes into
 * CustomerManager and CancellationActivity.url, so those screens use the server values only when
 * opened after a successful reply.
 */
package com.calvevia.sdk.event;

import android.content.Context;

import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitEvent {

    /**
     * Shared instance; the context and parameters from the first call are kept for all later
     * calls.
     */
    private static InitEvent initEvent;
    private Context context;
    private Map<String, Object> param;

    public Map<String, Object> getParam() {
        return param;
    }

    public InitEvent(Context context) {
        this.context = context;
        initParam();
    }

    private static InitEvent newInstance(Context context) {
        if (initEvent == null) {
            initEvent = new InitEvent(context);
        }
        return initEvent;
    }

    /**
     * Built once per instance, so the app id and channel are read from Configurationer when the
     * instance is first created.
     */
    private void initParam() {
        param = new HashMap<>();
        param.put("game_appid", Configurationer.getInstance().getGame_appid());
        param.put("sdk_channel", Configurationer.getInstance().getSdkchannel());
    }

    public synchronized static void getInitData(Context context) {
        InitEvent initEvent = InitEvent.newInstance(context);
        initEvent.report();
    }

    private void report() {
        RequestBase requestBase = new RequestBase();
        // The parameter map is turned into a sorted string by CharUtils and then passed through
        // Utils.sign before being set as the request parameters.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(getParam())));
        requestBase.setMethod("GET");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(UrlHome.INIT_URL);
        requestBase.setTimeOut(10000);
        requestBase.setClientInfo(ClientInfoWrapper.getHeader(context));

        HttpClient httpClient = new HttpClient();
        RequestManager.getInstance().excute(httpClient, requestBase, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                try {
                    Logger.dev().i(data);
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // A non-zero status leaves both links unchanged.
                    if (status != 0) {
                        return;
                    }
                    JSONObject initData = jsonObject.getJSONObject("data");
                    // If customer_link is missing, getString throws before cancel_link is read, so
                    // the cancellation address keeps its previous value.
                    CustomerManager.getInstance().setUrl(initData.getString("customer_link"));
                    CancellationActivity.url = initData.getString("cancel_link");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errCode, String errorMsg) {
            }
        });
    }
}
