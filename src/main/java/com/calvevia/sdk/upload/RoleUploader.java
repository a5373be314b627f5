package com.calvevia.sdk.upload;

import android.net.Uri;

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
        request.setParams(query(params));
        request.setMethod("GET");
        request.setUrlString(url);
        request.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int statusCode, String msg, String response) {
                data = response;
                callback.onComplete(response);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                callback.onFiled(statusCode, msg, new HashMap<String, Object>());
            }
        });
    }

    @Override
    public String getData() {
        return data;
    }

    static String query(Map<String, Object> params) {
        Map<String, Object> encoded = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            encoded.put(entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
        }
        return CharUtils.getSortString(encoded);
    }
}
