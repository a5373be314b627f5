/*
 * String helpers for building requests: empty checks, a sorted URL-encoded parameter string, and
 * null-safe copying between maps.
 */
package com.calvevia.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class CharUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * key=value 按 key 排序后以 & 连接, value 按 UTF-8 做 URL 编码
     */
    public static String getSortString(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, uppercase before lowercase, and throws on a
        // null key.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Keys are not encoded, and values go through String.valueOf, so null becomes
                // "null". For example, {b="x y", a=1} gives a=1&b=x+y.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * 取出 from 中 key 的值放入 to，没有该值时放 ""
     */
    public static void safelyPut(Map<String, Object> from, String key, Map<String, Object> to) {
        Object value = from.get(key);
        to.put(key, value == null ? "" : value);
    }
}
