/*
 * Extracts the SDK payload from assets into a private app directory, reads an entry class name
 * from that file as properties, and loads the class from the same file through a DexClassLoader.
 * createSdk is synchronized on the singleton, so concurrent calls extract and load one at a time.
 * Extraction and loading failures yield null instead of an exception: extraction failures are
 * logged at debug level, and loading failures at error level through SdkLog.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.Context;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.loader.SdkLoaderBase;
import cn.tornevia.sdk.shell.util.StreamUtil;
import cn.uc.gamesdk.stat.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import dalvik.system.DexClassLoader;

/**
 * 从assets释放并加载业务SDK
 */
public class SdkLoader extends SdkLoaderBase {
    private static final String TAG = "SdkLoader";
    // assets中的sdk信息文件
    private static final String SDK_INFO = "ucgamesdk/sdk_info";
    // 业务SDK文件名, 释放前后都由list中的md5校验
    private static final String SDK_FILE = "sdk.dat";
    // 业务SDK文件中入口类的键
    private static final String ENTRY_KEY = "entry";

    private static final SdkLoader instance = new SdkLoader();

    public static SdkLoader getInstance() {
        return instance;
    }

    private final ILogRecorder recorder = new ILogRecorder() {
        public void d(String tag, String method, String msg) {
            SdkLog.debug(tag, method, msg);
        }

        // The level argument is dropped here; only tag, method, message and throwable reach
        // SdkLog.error.
        public void e(String tag, String method, String msg, Throwable e, int level) {
            SdkLog.error(tag, method, msg, e);
        }
    };

    @Override
    public synchronized ISdk createSdk(Application application) {
        initProduct(application, SDK_INFO, recorder);
        File libDir = application.getDir(productName + "_lib", Context.MODE_PRIVATE);
        File sdkFile = new File(libDir, SDK_FILE);
        // With productName "x", the asset directory "x/lib" is the source and the private
        // directory app_x_lib is the target. A failure returns before any stream is opened.
        if (!releaseAsset(application.getAssets(), productName + "/lib", libDir.getPath(), SDK_FILE, true)) {
            SdkLog.debug(TAG, "createSdk", "业务SDK释放失败");
            return null;
        }
        InputStream in = null;
        try {
            Properties info = new Properties();
            in = new FileInputStream(sdkFile);
            // The same sdk.dat is read twice: here as a Properties file for the entry key, then
            // below as a dex container.
            info.load(in);
            File odexDir = application.getDir(productName + "_odex", Context.MODE_PRIVATE);
            // Optimized output goes to a separate private directory, with no native library path.
            // The parent is this class's loader, so shell types such as ISdk resolve to the same
            // Class objects and the cast below succeeds.
            ClassLoader loader = new DexClassLoader(sdkFile.getPath(), odexDir.getPath(), null, getClass().getClassLoader());
            // The entry class needs an accessible no-argument constructor. A failed load,
            // newInstance or ISdk cast throws into the catch and becomes null.
            Class<?> entry = loader.loadClass(info.getProperty(ENTRY_KEY));
            return (ISdk) entry.newInstance();
        } catch (Exception e) {
            recorder.e(TAG, "createSdk", "业务SDK加载失败", e, 2);
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }
}
