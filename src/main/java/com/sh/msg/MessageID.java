/*
 * String ids for messages between the game's JavaScript and native code over the Egret external
 * interface. MessageManager.init registers listeners for incoming ids, and sendMsg sends outgoing
 * ones such as ResGetUserName.
 */
package com.sh.msg;

public class MessageID {
    public final static String sendToNative = "sendToNative";
    /**
     * Ids starting with @ are handled inside MessageManager itself and are only logged, never
     * passed to the host handler.
     */
    public final static String onError = "@onError";
    public final static String onState = "@onState";
    public final static String onJSError = "@onJSError";
    public final static String ReqGetUserData = "ReqGetUserData";
    /**
     * The field name and the value differ: the game must use ReqGetUserName2 on the wire.
     */
    public final static String ReqGetUserName = "ReqGetUserName2";
    public final static String ReqGetUserName3 = "ReqGetUserName3";
    public final static String ResGetUserName = "ResGetUserName2";
    public final static String ResGetUserData = "ResGetUserData";
    public final static String ReqGetVersion = "ReqGetVersion";
    public final static String ResVersionFinish = "ResVersionFinish";
    public final static String ResVersionUpdate = "ResVersionUpdate";
    public final static String ResNeedLoadNewAPP = "ResNeedLoadNewAPP";
    public final static String ReqExitGame = "ReqExitGame";
    public final static String ReqFixGame = "ReqFixGame";
    public final static String ResFixGame = "ResFixGame";
    public final static String ResReLoadGame = "ResReLoadGame";
    public final static String ResExitGame = "ResExitGame";
    /**
     * Numeric ids are matched as exact strings, so 1001 and 10001 are distinct messages.
     */
    public final static String ReqResourceUrlLog = "10001";
    public final static String ReqPrintResourceUrlLog = "10002";
    public final static String Req_apiOpenLink = "10003";
    public final static String Req_apiPlatformKf = "10004";
    public final static String Req_apiCancelAccount = "Req_apiCancelAccount";
    public final static String Req_apiChangeAccount = "Req_apiChangeAccount";
    public final static String Req_apiCreateRole = "1004";
    public final static String Req_apiLeaveGame = "1003";
    public final static String Req_apiSelectServer = "1002";
    public final static String Req_apiEnterGame = "1001";
    public final static String Req_apiLevelUp = "1005";
    public final static String Req_apiPay = "1007";
    public final static String Req_apiLoginServer = "1006";
}
