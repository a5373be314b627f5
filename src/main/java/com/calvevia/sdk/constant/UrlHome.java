package com.calvevia.sdk.constant;

import com.calvevia.sdk.config.Configurationer;

/**
 * @description 本地项目存放的url接口
 */
public class UrlHome {
    /**
     * 初始化 /v2/game/initSdk
     */
    public static String INIT_URL = UrlHomeBase.LOGIN_URL_BASE + Configurationer.getInstance().getSdkchannel()
            + "/v2/game/initSdk";
    /**
     * 登录 /v2/user/login
     */
    public static String LOGIN_URL = UrlHomeBase.LOGIN_URL_BASE + Configurationer.getInstance().getSdkchannel() + "/v2/user/login";
    /**
     * 创建订单  /v2/game/create_order
     */
    public static String CTEATE_ORDER_URL = UrlHomeBase.CTEATE_ORDER_URL_BASE + Configurationer.getInstance().getSdkchannel()
            + "/v2/game/create_order";
    /**
     * 上传实名信息 /v2/other/realname
     */
    public static String UPLOAD_REAL_NAME = UrlHomeBase.LOGIN_URL_BASE + Configurationer.getInstance().getSdkchannel()
            + "/v2/other/realname";

    /**
     * 请求论坛红点
     */
    public static String FORUM = "https://bbs-api.forum.example/v1/notice/gameRedPointStatus";

    /**
     * 上报埋点信息
     */
    public static String POINT_REPORT = "http://tracking-test.log.example/logstores/buried-point/track";

    /**
     * 检测敏感词
     */
    public static String SAFE_URL = UrlHomeBase.SAFE_URL_BASE + "sensitive_word";

    /**
     * 上报激活信息
     */
    public static String ACTIVE_REPORT = "http://tracking.log.example/logstores/activation/track";

    /**
     * 上报用户角色信息信息
     */
    public static String UPLOAD_URL = "http://tracking.log.example/logstores/role-info/track";

    /**
     * 上报插件请求错误信息
     */
    public static String BUG_REPORT = "http://tracking.log.example/logstores/http-code/track";
}
