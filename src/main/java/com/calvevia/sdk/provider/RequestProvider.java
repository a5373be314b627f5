/*
 * One server call: give it a URL, then start it with parameters. The callback then reports either
 * success data or a failure code, message and extra data.
 */
package com.calvevia.sdk.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次服务端请求
 */
public interface RequestProvider<T> {

    void setUrl(String url);

    void startRequest(Map<String, Object> params, Callback<T> callback);

    T getData();

    interface Callback<T> {
        void onComplete(T data);

        void onFiled(int code, String msg, HashMap<String, Object> data);
    }
}
