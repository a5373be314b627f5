/*
 * Joins message, detail and three version fields with "|" and passes them to Logger.e with
 * GAME_ID. For example, "timeout", "x", "7.0", "1.2" and "ci" give "timeout|x|7.0|1.2|ci", and a
 * null field appears as "null".
 */
package cn.uc.paysdk.init;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * 错误上报, 经由支付SDK自己的日志(错误级别, 按日志配置写入文件并上传)
 */
public class ErrorReporter {

    public static void report(String module, String code, String message, String detail,
                              String sdkVersion, String loaderVersion, String sdkCi) {
        String data = message + "|" + detail + "|" + sdkVersion + "|" + loaderVersion + "|" + sdkCi;
        Logger.e(module, code, data, CommonVars.GAME_ID);
    }
}
