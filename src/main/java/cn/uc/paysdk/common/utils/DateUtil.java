/*
 * Formats and parses dates with a fresh US-locale SimpleDateFormat on each call, so no formatter
 * is shared between threads. Unparseable text throws ParseException.
 */
package cn.uc.paysdk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
