/*
 * Stand-in for OkHttpUtils (the library is not served): get().url().addParams().build().execute(callback)
 * hands a GET request to okhttp3 and the callback to the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    /**
     * The library lets the app set its own client with initClient; here a default client is always
     * used.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new RequestCall(new Request.Builder().url(builder.build()).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * The library's execute also calls onBefore and onAfter, and the id can be set per
         * request; here only onResponse or onError is called, always with id 0.
         */
        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final String body;
                    final int code = response.code();
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body, 0);
                            } else {
                                callback.onError(call, new IOException("HTTP " + code), 0);
                            }
                        }
                    });
                }
            });
        }
    }
}
