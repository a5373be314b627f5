/*
 * Prepares and starts the SDK's native library. It first makes sure the library file in app
 * storage matches the copy bundled in the assets, then loads it at most once per process, calls
 * NativeApi.Initialize and reports the outcome through ErrorReporter. The static isLoaded flag is
 * shared across calls, so later calls skip the copy and System.load and only rerun Initialize. The
 * result is RESULT_COPY_FAILED, RESULT_EXCEPTION or the code from Initialize, where 0 means
 * success.
 */
package cn.uc.paysdk.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.dexloader.DexLoader;

import java.io.File;
import java.io.InputStream;

/**
 * Native加载辅助类
 */
public class NativeHelper {
    private NativeHelper() {
    }

    private static final String TAG = "NativeHelper";

    /**
     * 初始化成功
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 文件拷贝失败
     */
    public static final int RESULT_COPY_FAILED = 1;

    /**
     * 动态库加载或初始化异常
     */
    public static final int RESULT_EXCEPTION = 2;

    /**
     * 是否已经加载了
     */
    private static boolean isLoaded = false;

    /**
     * 初始化Native相关逻辑
     *
     * @param context    上下文
     * @param initParams 初始化的参数
     */
    public static int initNative(final Context context, Bundle initParams) {
        try {
            Logger2.debug(TAG, "sIsLoadNative=" + isLoaded);
            String targetSoPath = NativeApi.getSoFullPath(context);
            String sourceSoPath = NativeApi.getLoadSDKPath(context);

            Logger2.debug(TAG, "target so path =" + targetSoPath);
            Logger2.debug(TAG, "source so path =" + sourceSoPath);

            // 文件安全校验
            File nativeFile = new File(targetSoPath);
            // An empty existing file is deleted. A non-empty one is hashed and compared with the
            // MD5 of the asset, and a missing hash on either side or a mismatch deletes it.
            if (nativeFile.exists()) {
                if (nativeFile.length() < 1) {
                    nativeFile.delete();
                } else {
                    String oldMD5 = FileUtil.fileToMD5(targetSoPath);
                    InputStream inputStream = context.getAssets().open(sourceSoPath);
                    String newMD5 = FileUtil.inputStreamToMD5(inputStream);
                    if (TextUtils.isEmpty(oldMD5)
                            || TextUtils.isEmpty(newMD5)
                            || !oldMD5.equals(newMD5)) {
                        Logger2.warn(TAG, "native so File's MD5 do not match, delete native so file");
                        nativeFile.delete();
                    }
                }
            }

            // 加载动态库
            if (!isLoaded) {
                // Copying and loading happen only while isLoaded is false. A failed copy returns
                // RESULT_COPY_FAILED without loading anything.
                boolean relaseSuc = NativeApi.copyFileFromAssets(context, sourceSoPath, targetSoPath);
                if (!relaseSuc) {
                    return RESULT_COPY_FAILED;
                }
                try {
                    System.load(targetSoPath);
                    // The flag is set only after System.load succeeds, so a failed load is
                    // attempted again on the next call.
                    isLoaded = true;
                } catch (Throwable e) {
                    ErrorReporter.report("load_native_so_fail", e.getMessage(), "", "", CommonVars.SDK_VERSION, DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    e.printStackTrace();
                    return RESULT_EXCEPTION;
                }
            }

            // Initialize runs on every call, including calls made after the library is already
            // loaded.
            int retCode = NativeApi.Initialize(context, initParams,  context.getAssets(), context.getFilesDir().getAbsolutePath());
            // Codes -1 to -4 are each reported under their own error key, and 0 is reported as
            // success. Any other code goes unreported but is still returned.
            switch (retCode) {
                case -1:
                    // 未找到图片
                    ErrorReporter.report("init_native_so_fail", String.valueOf(retCode), "init.pay_png_not_found", "", CommonVars.SDK_VERSION,
                            DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    break;
                case -2:
                    ErrorReporter.report("init_native_so_fail", String.valueOf(retCode), "init.init_decoder_error", "", CommonVars.SDK_VERSION,
                            DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    break;
                case -3:
                    ErrorReporter.report("init_native_so_fail", String.valueOf(retCode), "init.init_data_invalid_error", "", CommonVars.SDK_VERSION,
                            DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    break;
                case -4:
                    ErrorReporter.report("init_native_so_fail", String.valueOf(retCode), "init.init_format_invalid_error", "", CommonVars.SDK_VERSION,
                            DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    break;
                case RESULT_SUCCESS:
                    ErrorReporter.report("init_native_so_succ", String.valueOf(retCode), "", "", CommonVars.SDK_VERSION,
                            DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                    break;
                default:
                    break;
            }

            // Any nonzero code is also logged as an error.
            if (retCode != RESULT_SUCCESS) {
                Logger2.error(TAG, "初始化动态库失败!");
            }

            return retCode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only when a Throwable escapes the block above, for example when opening the
        // asset for the MD5 comparison fails.
        return RESULT_EXCEPTION;
    }
}
