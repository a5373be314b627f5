/*
 * Locates the payment native library: its path inside assets, its extracted path in the app files
 * directory, and a one-time copy from the first to the second. It also declares the native
 * Initialize entry point.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 支付SDK的动态库: assets中的位置, 释放后的位置, 以及其初始化入口
 */
public class NativeApi {

    private static final String SO_NAME = "libpaynative.so";

    /** 动态库释放后的全路径 */
    public static String getSoFullPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + SO_NAME;
    }

    /** 动态库在assets中的路径 */
    public static String getLoadSDKPath(Context context) {
        return "UCPaySDK" + File.separator + "libs" + File.separator + SO_NAME;
    }

    /** 释放assets中的文件, 目标已存在且非空时不再释放 */
    public static boolean copyFileFromAssets(Context context, String assetPath, String targetPath) {
        File target = new File(targetPath);
        // An existing non-empty file is accepted as it is, and its content is not compared with
        // the asset.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        try (InputStream in = context.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file so that the size check above cannot accept it
            // on the next call.
            target.delete();
            return false;
        }
    }

    /**
     * 初始化动态库
     *
     * @return 0成功; -1未找到图片; -2解码器错误; -3数据无效; -4格式无效
     */
    public static native int Initialize(Context context, Bundle params, AssetManager assets, String filesDir);
}
