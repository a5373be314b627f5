/*
 * Reads the device IMEI and the IMEIs of slots 0 and 1 once per process and caches them in a
 * lazily created singleton.
 */
package com.calvevia.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calvevia.sdk.log.Logger;

/**
 * 设备标识：读不到(无权限或无卡槽)时为空串
 */
public class DeviceInfo {
    private static DeviceInfo sDeviceInfo;
    private String mImei = "";
    private String mImei1 = "";
    private String mImei2 = "";

    /**
     * Only the first call queries the phone service. Later calls return the cached values,
     * whatever context they pass.
     */
    public static synchronized DeviceInfo instance(Context context) {
        if (sDeviceInfo == null) {
            sDeviceInfo = new DeviceInfo();
            // An exception on any read leaves that field and every later one as "", while earlier
            // reads keep their values.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sDeviceInfo.mImei = nonNull(tm.getImei());
                sDeviceInfo.mImei1 = nonNull(tm.getImei(0));
                sDeviceInfo.mImei2 = nonNull(tm.getImei(1));
            } catch (Exception e) {
                Logger.dev().i("imei unavailable " + e);
            }
        }
        return sDeviceInfo;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getMImei() {
        return mImei;
    }

    public String getMImei1() {
        return mImei1;
    }

    public String getMImei2() {
        return mImei2;
    }
}
