package com.calvevia.sdk.constant;

/**
 * @description url域地址
 */
public class UrlHomeBase {
    /**
     * 用户中心
     */
    public static final String LOGIN_URL_BASE = "https://userapi.sdk.example/";
    /**
     * 支付中心
     */
    public static final String CTEATE_ORDER_URL_BASE = "https://payapi.sdk.example/";

    /**
     * 检测敏感词
     */
    public static final String SAFE_URL_BASE = "https://safe.wordcheck.example/";
}
