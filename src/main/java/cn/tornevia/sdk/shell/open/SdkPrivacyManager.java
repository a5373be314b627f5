/*
 * Callback the game implements: privacy-dialog status plus three device identifier strings.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 游戏提供的隐私信息
 */
public interface SdkPrivacyManager {

    boolean hadShowPrivacyDlg();

    String getImei();

    String getImsi();

    String getAndroidId();
}
