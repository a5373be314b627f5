/*
 * Checked exception holding only a message, with no cause passed to the superclass.
 */
package cn.tornevia.sdk.shell.exception;

/**
 * 缺少Activity
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
