/*
 * Provides hex MD5 of text and M9 transforms. encryptM9 and decryptM9ByClientKey use the built-in
 * current key. encodeM9 and decodeM9 take a Base64 key, wrap the ciphertext in Base64, and return
 * null on any failure.
 */
package cn.uc.paysdk.common.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 摘要与M9编码. M9是日志文件自己的格式: 以密钥为种子的对称异或流, 同一密钥加密与解密互逆
 */
public class SecurityUtil {

    /** 当前版本的M9密钥(Base64) */
    public static final String M9_SECRET_KEY_V_1_0_1 = "bTvfqO3aKKxkeF2sJpQlNF==";
    /** 旧版本的M9密钥(Base64) */
    public static final String M9_SECRET_KEY_OLD = "bToxgV2oIPsjkG9afQT=";

    public static String md5(String text) {
        try {
            // Returns "" instead of throwing when hashing fails; a null text also ends here as "".
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints "ff"
            // and 10 prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 用客户端密钥加密日志 */
    public static byte[] encryptM9(String src) throws UnsupportedEncodingException, Base64DecoderException {
        return m9(src.getBytes("UTF-8"), Base64.decode(M9_SECRET_KEY_V_1_0_1));
    }

    /** 用客户端密钥解密日志 */
    public static String decryptM9ByClientKey(byte[] data) throws UnsupportedEncodingException, Base64DecoderException {
        return new String(m9(data, Base64.decode(M9_SECRET_KEY_V_1_0_1)), "UTF-8");
    }

    /** M9加密后Base64编码 */
    public static String encodeM9(String input, String key) {
        try {
            return Base64.encode(m9(input.getBytes("UTF-8"), Base64.decode(key)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Base64解码后M9解密 */
    public static String decodeM9(String input, String key) {
        try {
            return new String(m9(Base64.decode(input), Base64.decode(key)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] m9(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        int state = key.length;
        for (int i = 0; i < data.length; i++) {
            // The state starts at the key length and each step computes (state*31 + key byte) &
            // 0xff while cycling through the key. With key {1,2}, state 2 becomes 63, then 163,
            // and data bytes are XORed with 63 and 163. Signed key bytes can lower the sum, but
            // the mask keeps the state in 0..255.
            state = (state * 31 + key[i % key.length]) & 0xff;
            out[i] = (byte) (data[i] ^ state);
        }
        return out;
    }
}
