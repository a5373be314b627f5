/*
 * Two-value orientation choice, stored in ParamInfo through setOrientation.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 游戏屏幕方向
 */
public enum UCOrientation {
    PORTRAIT,
    LANDSCAPE
}
