/*
 * Wraps the standard java.util.Base64 encoder and decoder, and turns a decoder
 * IllegalArgumentException into the checked Base64DecoderException with the same message.
 */
package cn.uc.paysdk.common.security;

/**
 * Base64编解码
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
