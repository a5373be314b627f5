/*
 * A callback for leaving the game, with one method each for confirm and cancel.
 */
package com.calvevia.sdk.callback;

/**
 * 退出游戏回调
 */
public interface ExitListener {
    void onConfirm();

    void onCancel();
}
