/*
 * The device brand, model, OS release and API level, read from Build when the object is
 * constructed.
 */
package com.calvevia.sdk.net.module;

import android.os.Build;

/**
 * 系统与机型
 */
public class Android {
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private String version = Build.VERSION.RELEASE;
    private int sdk = Build.VERSION.SDK_INT;
}
