/*
 * Returns pContext with every match of pRegex removed, e.g. "a1b2" with \d gives "ab".
 */
package com.sh.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexTool {

    public static String get(String pContext, String pRegex) {
        Pattern pattern = Pattern.compile(pRegex);
        Matcher matcher = pattern.matcher(pContext);
        return matcher.replaceAll("");
    }

}
