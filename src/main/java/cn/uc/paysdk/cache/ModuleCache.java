/*
 * Stores module paths and per-module MD5 strings in one private SharedPreferences file, reached
 * through CommonVars.context. That context must be set before any call, or prefs() throws a
 * NullPointerException. Per-module keys are a prefix plus the module name, so module "pay" uses
 * "prefix_md5_pay" and "suffix_md5_pay".
 */
package cn.uc.paysdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * 模块缓存, 存于CommonVars.context的SharedPreferences
 */
public class ModuleCache {

    private static final String PREF_NAME = "UCPaySDK_module";
    private static final String KEY_REX_PATH = "rex_path";
    private static final String KEY_APK_FILE_PATH = "apk_file_path";
    private static final String KEY_PREFIX_MD5 = "prefix_md5_";
    private static final String KEY_SUFFIX_MD5 = "suffix_md5_";

    private static SharedPreferences prefs() {
        return CommonVars.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // An absent key reads as the empty string, never null.
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply writes to disk asynchronously, while the in-memory value is visible to the next
        // get at once.
        prefs().edit().putString(key, value).apply();
    }

    public static String getRexPath() {
        return get(KEY_REX_PATH);
    }

    public static void setRexPath(String path) {
        put(KEY_REX_PATH, path);
    }

    public static void setApkFilePath(String path) {
        put(KEY_APK_FILE_PATH, path);
    }

    public static String getPrefixMd5(String module) {
        return get(KEY_PREFIX_MD5 + module);
    }

    public static void savePrefixMd5(String module, String md5) {
        put(KEY_PREFIX_MD5 + module, md5);
    }

    public static String getSuffixMd5(String module) {
        return get(KEY_SUFFIX_MD5 + module);
    }

    public static void saveSuffixMd5(String module, String md5) {
        put(KEY_SUFFIX_MD5 + module, md5);
    }
}
