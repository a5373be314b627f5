/*
 * Order query result: success carries a code, a message and the raw response, and failure carries
 * a code and a message.
 */
package com.calvevia.sdk.callback;

/**
 * 支付返回订单查询回调
 */
public interface OrederReturnCallBack {
    void onSuccess(int code, String msg, String response);

    void onFail(int code, String msg);
}
