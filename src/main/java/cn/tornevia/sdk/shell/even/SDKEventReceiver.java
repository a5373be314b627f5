package cn.tornevia.sdk.shell.even;

/**
 * 游戏注册的SDK事件接收者
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
