package com.calvevia.sdk.callback;

/**
 * 敏感词检测回调
 */
public interface ShieldListener {
    /**
     * @param data 服务端返回的检测结果(json)
     */
    void onSuccess(String data);

    void onFail(int code, String msg);
}
