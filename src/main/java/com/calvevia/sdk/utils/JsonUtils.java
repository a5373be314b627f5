/*
 * Reads a key with a default: "" for a missing string, false for a missing or unparseable boolean.
 */
package com.calvevia.sdk.utils;

import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }
}
