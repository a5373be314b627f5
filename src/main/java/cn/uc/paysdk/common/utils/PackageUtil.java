/*
 * Reads details of installed packages through the Android Context and PackageManager, returning
 * fixed placeholder strings instead of throwing when a lookup fails.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 已安装的Package的工具
 */
public class PackageUtil {
    /**
     * 非法的VersionCode
     */
    public static final int INVALID_VERSION_CODE = -1;

    /**
     * Returns the versionName of the named installed package. A null context, an empty name or any
     * lookup exception all yield "-1", the string form of INVALID_VERSION_CODE.
     */
    public static String getPackageVersionName(Context context, String packageName) {
        String retVal = String.valueOf(INVALID_VERSION_CODE);
        try {
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo = context.getPackageManager().
                        getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    retVal = packageInfo.versionName;
                }
            }
        } catch (Exception e) {
            retVal = String.valueOf(INVALID_VERSION_CODE);
        }

        return retVal;
    }

    public static String getPkgName(Context context) {
        String pkgName = "unKnown";
        try {
            // Any exception here, including one from a null context, leaves the "unKnown"
            // placeholder as the result.
            pkgName = context.getPackageName();
        } catch (Exception e) {
            pkgName = "unKnown";
        }

        return pkgName;
    }
}
