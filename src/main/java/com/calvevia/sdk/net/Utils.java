/*
 * Signs request data by appending "&sign=" and the lowercase hex MD5 of the data concatenated with
 * a key; sign and signForum differ only in the fixed key they pass.
 */
package com.calvevia.sdk.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名处理类
 */
public class Utils {
    /**
     * 签名处理方法，将数据与签名KEY拼接后做md5，并以&sign=的形式附加在数据末尾
     *
     * @param data 需要签名的数据
     * @param key  签名KEY
     * @return 已经签名好的数据
     */
    public static String sign(String data, String key) {
        return data + "&sign=" + md5(data + key);
    }

    public static String sign(String data) {
        return sign(data, "YOUR_SIGN_KEY");
    }

    public static String signForum(String data) {
        return sign(data, "YOUR_FORUM_SIGN_KEY");
    }

    /**
     * Each of the 16 digest bytes becomes two hex digits, high nibble first; masking with 0xf
     * removes sign extension, so byte 0xAB (-85) gives 10 and 11, written "AB" and lowered to
     * "ab". message.getBytes() uses the platform default charset.
     */
    public static String md5(String message) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char str[] = new char[16 * 2];
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.update(message.getBytes());

            byte[] digest = md.digest();
            int k = 0;
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                str[k++] = hexDigits[b >> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
        } catch (NoSuchAlgorithmException ex) {
        }

        return new String(str).toLowerCase();
    }
}
