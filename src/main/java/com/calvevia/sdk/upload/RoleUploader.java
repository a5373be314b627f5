/*
 * RequestProvider that sends its parameters as a sorted query string by GET to the URL set
 * beforehand. It keeps the last successful body for getData.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报到日志服务(web tracking：GET，参数在查询串中)
 */
public class RoleUploader implements RequestProvider<String> {
    private String url;
    private String data;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void startRequest(Map<String, Object> params, final Callback<String> callback) {
        RequestBase<String> request = new RequestBase<String>();
        request.setParams(CharUtils.getSortString(params));
        request.setMethod("GET");
        request.setUrlString(url);
        // Every call made through this class uses a timeout value of 10000.
        request.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String response) {
                // The body is stored before the callback runs, so getData inside onComplete
                // already sees it. It stays null until the first success, and a failure keeps the
                // earlier value.
                data = response;
                callback.onComplete(response);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Failures always carry an empty extra-data map, never null.
                callback.onFiled(statusCode, msg, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public String getData() {
        return data;
    }
}
