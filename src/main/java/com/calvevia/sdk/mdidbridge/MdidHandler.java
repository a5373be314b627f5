/*
 * Both init entry points call one synchronized init that runs only once. It logs, marks the
 * handler as initialised, and leaves oaid at its initial value.
 */
package com.calvevia.sdk.mdidbridge;

import android.app.Activity;
import android.app.Application;

import com.calvevia.sdk.log.Logger;

/**
 * 设备标识(OAID)桥：本机没有设备标识服务的提供方，初始化即完成，标识为空
 */
public class MdidHandler {
    private static boolean isInit = false;
    private static String oaid = "";

    public static void initApplication(Application application) {
        init();
    }

    public static void init(Activity activity) {
        init();
    }

    /**
     * The isInit check is inside the lock, so concurrent first calls log only once.
     */
    private static synchronized void init() {
        if (!isInit) {
            Logger.dev().i("no device id provider, oaid is empty");
            oaid = "";
            isInit = true;
        }
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public static String getOaid() {
        return oaid;
    }
}
