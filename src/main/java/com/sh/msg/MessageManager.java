/*
 * Bridges messages between the game's JavaScript and native code. init stores the host handler and
 * registers one Egret external-interface listener per incoming id. Each listener passes its id and
 * payload to handleMsg, which logs runtime events itself and hands everything else to the host.
 * sendMsg goes the other way and silently drops messages until init has run.
 */
package com.sh.msg;

import com.sh.log.LogUtil;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    public static MessageManager getInstance() {
        return instance;
    }

    private IMessageHandler iMessageHandler;

    public void addCallBack(String msgId) {
        // The anonymous listener captures msgId, so the single handleMsg can tell the registered
        // ids apart; calling this before iMessageHandler is set throws a NullPointerException.
        iMessageHandler.getNativeAndroid().setExternalInterface(msgId, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String param) {
                handleMsg(msgId, param);
            }
        });
    }

    public void sendMsg(String msgId) {
        sendMsg(msgId, null);
    }

    public void sendMsg(String msgId, String msg) {
        if (msg == null) msg = "";
        if (iMessageHandler != null) {
            iMessageHandler.getNativeAndroid().callExternalInterface(msgId, msg);
            LogUtil.i("message:" + msgId + ":" + msg);
        }
    }

    /**
     * The handler must be stored before the addCallBack calls, because each of them reads it to
     * reach the Egret bridge.
     */
    public void init(IMessageHandler iMessageHandler) {
        this.iMessageHandler = iMessageHandler;
        addCallBack(MessageID.sendToNative);
        addCallBack(MessageID.onState);
        addCallBack(MessageID.onError);
        addCallBack(MessageID.onJSError);
        addCallBack(MessageID.ReqGetUserData);
        addCallBack(MessageID.ReqGetUserName);
        addCallBack(MessageID.ReqGetVersion);
        addCallBack(MessageID.ReqExitGame);
        addCallBack(MessageID.ReqFixGame);
        addCallBack(MessageID.Req_apiOpenLink);
        addCallBack(MessageID.Req_apiCancelAccount);
        addCallBack(MessageID.Req_apiChangeAccount);
        addCallBack(MessageID.Req_apiPay);
        addCallBack(MessageID.Req_apiCreateRole);
        addCallBack(MessageID.Req_apiLoginServer);
        addCallBack(MessageID.Req_apiEnterGame);
        addCallBack(MessageID.Req_apiLevelUp);
        addCallBack(MessageID.Req_apiPlatformKf);
        addCallBack(MessageID.ReqGetUserName3);
    }

    private void handleMsg(String msgId, String msg) {
        switch (msgId) {
            case MessageID.sendToNative:
            case MessageID.onState:
                LogUtil.d("message:" + msgId + ":" + msg);
                break;
            case MessageID.onError:
            case MessageID.onJSError:
                LogUtil.e("message:" + msgId + ":" + msg);
                break;
            default:
                // Any registered id not matched above, such as ReqGetVersion, reaches the host
                // handler.
                iMessageHandler.handleMsg(msgId, msg);
                LogUtil.d("message:" + msgId + ":" + msg);
        }
    }
}
