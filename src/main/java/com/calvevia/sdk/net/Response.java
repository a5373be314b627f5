package com.calvevia.sdk.net;

/**
 * 请求结果回调
 */
public interface Response extends BaseRequestListener {
}
