/*
 * Host contract for MessageManager: supplies the Egret bridge and takes unhandled game messages.
 */
package com.sh.msg;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public interface IMessageHandler {
    void addMsgHandle(String... msgIds);
    EgretNativeAndroid getNativeAndroid();
    void handleMsg(String msgId, String msg);
}
