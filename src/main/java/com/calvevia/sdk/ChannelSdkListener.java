package com.calvevia.sdk;

import java.util.HashMap;

/*
 * 作用描述：SDK回调sdk接口
 */
public interface ChannelSdkListener {
    /**
     * 登录成功
     */
    int LOGIN_SUCCESS = 0;
    /**
     * 登录失败
     */
    int LOGIN_FAILD = 1;
    /**
     * 登录取消
     */
    int LOGIN_CANCELED = 2;
    /**
     * 登录结果检测
     */
    int LOGIN_UID = 998;
    /**
     * 支付成功
     */
    int PAY_SUCCESS = 3;
    /**
     * 支付失败
     */
    int PAY_FAILD = 4;
    /**
     * 支付取消
     */
    int PAY_CANCELED = 5;
    /**
     * 支付错误
     */
    int PAY_ERROR = 6;
    /**
     * 退出登录
     */
    int LOGOUT = 7;
    /**
     * 登录过期退出
     */
    int LOGOUT_OUT_DATE = 9;
    /**
     * 退出失败
     */
    int LOGOUT_FAILED = 8;
    /**
     * 切换账号退出
     */
    int LOGOUT_FOR_SWITCH = 10;
    /**
     * 退出无响应
     */
    int LOGOUT_NO_RESPONSE = 11;
    /**
     * 不支持退出
     */
    int LOGOUT_NOT_SUPPORT = 12;
    /**
     * 未知状态回调
     */
    int PAY_UNKOWN = 11;
    /**
     * 退出登录状态检测
     */
    int LOGOUT_UID = 999;

    /**
     * 结果回调
     *
     * @param responseCode
     * @param response
     * @param extra
     */
    void onResult(int responseCode, String response,
                  HashMap<String, Object> extra);
}
