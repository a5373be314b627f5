/*
 * Checked exception carrying only a message, so each thrower must supply the text.
 */
package cn.tornevia.sdk.shell.exception;

/**
 * SDK未初始化
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
