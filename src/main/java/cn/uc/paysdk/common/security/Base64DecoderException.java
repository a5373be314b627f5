/*
 * Checked exception raised by Base64.decode when the input is not valid Base64.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64解码异常
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
