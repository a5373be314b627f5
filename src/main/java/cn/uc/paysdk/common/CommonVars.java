/*
 * Process-wide mutable globals: an application Context, string identifiers for the SDK, game,
 * user, device, SIM and network that all start empty, and two settings. The fields are plain
 * statics without volatile, so visibility across threads depends on the callers' own
 * synchronization.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * 公共变量
 */
public class CommonVars {
    /**
     * Null until assigned; ModuleCache dereferences it on every call.
     */
    public static Context context = null;

    public static String SDK_VERSION = "";
    public static String GAME_SDK_VER = "";
    public static String GAME_SDK_CI = "";
    public static String GAME_ID = "";
    public static String GAME_BIZ_ID = "";
    public static String CHANNEL_ID = "";
    public static String USER_ID = "";
    public static String UTDID = "";
    public static String UCID = "";
    public static String EQUIPMENT_IMEI = "";
    public static String EQUIPMENT_MAC = "";
    public static String EQUIPMENT_OS = "";
    public static String EQUIPMENT_OS_NAME = "";
    public static String EQUIPMENT_MODEL = "";
    public static String SIM_ICCID = "";
    public static String SIM_OPERATOR = "";
    public static String PHONE_IMSI = "";
    public static String PHONE_NUMBER = "";
    public static String NETWORK_TYPE = "";

    /** 集成方式, 1: 日志带上游戏ID */
    public static int INTEGRATION_MODE = 1;

    /** 日志服务地址, 为空时不上报 */
    public static String LOG_SERVER = "";
}
