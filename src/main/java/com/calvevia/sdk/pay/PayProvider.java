/*
 * Sends a signed create-order POST and exposes the parsed order. startRequest hands off to
 * createOrder, which builds the request and passes it to RequestManager. The response callback
 * stores the JSON "data" object in orderInfo, which getData then returns, and reports either that
 * object or an error to the caller's Callback.
 */
package com.calvevia.sdk.pay;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProvider implements RequestProvider<JSONObject> {
    private String url;
    /**
     * Stays null until a successful response is parsed on the callback path.
     */
    private JSONObject orderInfo;

    @Override
    public void setUrl(String url) {
        this.url=url;
    }

    @Override
    public void startRequest(Map<String, Object> params, Callback<JSONObject> callback ) {
        createOrder(params,callback);
    }

    @Override
    public JSONObject getData() {
        return orderInfo;
    }

    private void createOrder(Map<String, Object> params, final Callback callback){
        RequestBase request = new RequestBase<>();
        // CharUtils turns the params into a sorted string, which is then signed, and the signed
        // result is set as the request params.
        request.setParams(Utils.sign(CharUtils.getSortString(params)));
        request.setMethod("POST");
        request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        request.setUrlString(url);
        request.setTimeOut(10000);
        // The client info is the serialized ClientInfo for the current top context.
        request.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));

        Response response = new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    orderInfo = jsonObject.getJSONObject("data");
                    callback.onComplete(orderInfo);

                } catch (JSONException e) {
                    // A body that is not JSON, or that has no "data" object, is reported with code
                    // 9012.
                    callback.onFiled(9012, "pay data format error", null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                callback.onFiled(statusCode, msg, null);
            }
        };

        RequestManager.getInstance().excute(new HttpClient(), request, response);
    }

}
