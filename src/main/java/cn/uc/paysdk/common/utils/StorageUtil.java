/*
 * Reports free bytes for the internal files storage and the primary external storage, returning 0
 * on any exception or when external storage is not mounted.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间
 */
public class StorageUtil {

    /** 应用files目录所在存储的可用字节数 */
    public static long getInternalStorageAvaliableSize(Context context) {
        try {
            // getAvailableBytes counts space this app may use, which can be less than the free
            // blocks.
            return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** 外部存储的可用字节数, 未挂载时为0 */
    public static long getExternalStorageAvaliableSize(Context context) {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return 0;
            }
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
