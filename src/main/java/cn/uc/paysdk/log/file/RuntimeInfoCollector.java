/*
 * Puts memory and storage figures into one JSON object. Max, total and free heap come from
 * Runtime, in bytes. Available internal storage comes from StorageUtil.
 */
package cn.uc.paysdk.log.file;

import android.content.Context;

import cn.uc.paysdk.common.utils.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 严重日志附带的运行时信息: 内存与存储
 */
public class RuntimeInfoCollector {

    public JSONObject collect(Context context) throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        JSONObject info = new JSONObject();
        info.put("maxMem", runtime.maxMemory());
        info.put("totalMem", runtime.totalMemory());
        // This is free space inside totalMemory, not inside maxMemory.
        info.put("freeMem", runtime.freeMemory());
        info.put("freeStorage", StorageUtil.getInternalStorageAvaliableSize(context));
        return info;
    }
}
