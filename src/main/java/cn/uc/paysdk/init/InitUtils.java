/*
 * Helpers used during SDK initialization: they turn Intent extras into JSON, check and unpack
 * payment parameters carried in an Intent, and clean SDK files under the app's files directory.
 * cleanOldSdkFiles first calls updateSdkVersion, which copies entry.xml from the assets to a
 * temporary file, parses its version into the shared CommonVars.SDK_VERSION and deletes the
 * temporary copy. That version is then compared with the one in the already extracted entry.xml to
 * decide which files to delete. The asset copy runs only when the files directory has more than 1
 * MB free.
 */
package cn.uc.paysdk.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.file.SdkFileManager;
import cn.uc.paysdk.dexloader.ConfigXmlParser;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 杂项
 */
public class InitUtils {

    private InitUtils() {
    }

    private static final String TAG = "Utils";

    private static final String PAY_IMAGE_PATH = "images/pay.png";

    /**
     * @param intent 输入的Intent
     * @return 转成json的string，空时返回""
     */
    public static String extrasToJson(Intent intent) {
        // A null intent, or one with no extras, yields an empty string rather than "{}".
        if (intent == null) {
            return "";
        }
        Bundle extras = intent.getExtras();
        if (extras == null || extras.size() < 1) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (String key : extras.keySet()) {
            try {
                // Null values are skipped. Every other value is stored as its toString() text, and
                // a key whose put throws is dropped silently.
                if (extras.get(key) == null) {
                    continue;
                }
                jsonObject.put(key, extras.get(key).toString());
            } catch (Throwable ignored) {
            }
        }
        return jsonObject.toString();
    }

    public static void cleanOldSdkFiles(Context context) {
        // Must run first, because it may replace CommonVars.SDK_VERSION with the version bundled
        // in the assets, and the comparison below reads that value.
        updateSdkVersion(context);
        String sdkFolder = context.getFilesDir().getAbsolutePath()
                + File.separator + "UCPaySDK";
        String appXml = sdkFolder + File.separator
                + "jars" + File.separator
                + "entry.xml";
        //查找原始的图片cache，如果存在的话需要删除
        String imagePath = context.getFilesDir().getAbsolutePath()
                + File.separator + PAY_IMAGE_PATH;
        File image = new File(imagePath);
        if (image.exists()) {
            image.delete();
        }
        String appDataVer = SdkFileManager.getVersionFromLocalXml(appXml);
        // When the extracted entry.xml gives no version, only the native library file is removed
        // and the SDK folder is kept.
        if (TextUtils.isEmpty(appDataVer)) {
            String path = NativeApi.getSoFullPath(context);
            SdkFileManager.deleteFileOrDir(path);
        } else {
            // A positive comparison result deletes both the whole UCPaySDK folder and the native
            // library file; any other result keeps them.
            if (VersionUtil.versionCompare(CommonVars.SDK_VERSION,
                    appDataVer) > 0) {
                SdkFileManager.deleteFileOrDir(sdkFolder);
                String path = NativeApi.getSoFullPath(context);
                SdkFileManager.deleteFileOrDir(path);
            }
        }
    }

    /**
     * 更新 SDK 版本号
     */
    public static void updateSdkVersion(Context context) {
        try {
            String assetsTempXmlPath = context.getFilesDir().getAbsolutePath()
                    + File.separator
                    + "AssetsTemp"
                    + File.separator + "entry.xml";
            // The temporary file is parsed only if the asset copy completed.
            boolean isReleaseSuc = releaseAssetsTempXml(context, assetsTempXmlPath);
            if (isReleaseSuc) {
                ConfigXmlParser parser = new ConfigXmlParser();
                parser.parse(assetsTempXmlPath);
                String originPluginVer = parser.getVersion();
                // An empty parsed version leaves CommonVars.SDK_VERSION unchanged.
                if (!TextUtils.isEmpty(originPluginVer)) {
                    CommonVars.SDK_VERSION = originPluginVer;
                }
            }
            // On the normal path the temporary copy is deleted whether or not the release
            // succeeded.
            FileUtil.delete(assetsTempXmlPath);
        } catch (Exception e) {
            // Any exception also leaves CommonVars.SDK_VERSION unchanged; it is only logged.
            Logger2.warn("updateSdkVersion", "读取原始版本失败");
        }
    }

    /**
     * 将Assets目录中的entry.xml释放到指定路径
     *
     * @param xmlPath 目标路径
     * @return true:释放成功
     */
    private static boolean releaseAssetsTempXml(Context context, String xmlPath) {
        Logger2.debug("releaseAssetsTempXml", "==releaseAssetsTempXml==");
        // Requires more than 1 MB free in the files directory before anything is written.
        if (hasEnoughSpace(context, 1)) {
            byte[] buffer = new byte[1024];
            try {
                String jarAssetPath = "UCPaySDK" + File.separator + "jars";
                InputStream input = context.getAssets().open(jarAssetPath + File.separator + "entry.xml");
                File outputFile = new File(xmlPath);
                // Parent directories are created, and any existing file is replaced, so the copy
                // always starts from an empty file.
                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.createNewFile();
                FileOutputStream output = new FileOutputStream(outputFile);
                int size;
                // Copies in 1 KB chunks until read returns 0 or -1.
                while ((size = input.read(buffer)) > 0) {
                    output.write(buffer, 0, size);
                }
                input.close();
                output.close();
                // True only after the whole asset was copied and both streams closed. I/O and
                // runtime exceptions are reported and fall through to false.
                return true;
            } catch (IOException e) {
                ErrorReporter.report("init", "init.module_xml_parse_error", e.getMessage(),
                        "读取Assets目录entry.xml配置文件失败!",
                        CommonVars.SDK_VERSION, DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                Logger2.warn("releaseAssetsTempXml", "读取Assets目录entry.xml配置文件失败!");
            } catch (RuntimeException e) {
                ErrorReporter.report("init", "init.module_xml_parse_error", e.getMessage(), "",
                        CommonVars.SDK_VERSION, DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
                e.printStackTrace();
            }
        } else {
            ErrorReporter.report("init", "init.module_no_space",
                    "内存不足，读取Assets目录entry.xml配置文件失败!", "",
                    CommonVars.SDK_VERSION, DexLoader.DEXLOADER_VERSION, CommonVars.GAME_SDK_CI);
            Logger2.error("releaseAssetsTempXml", "内存不足，读取Assets目录entry.xml配置文件失败!");
        }
        return false;
    }

    /**
     * 判断是否有足够的空间容纳文件
     *
     * @param sizeMb 空间大小,单位:M
     * @return true:足够
     */
    public static boolean hasEnoughSpace(Context context, int sizeMb) {
        // The comparison is strict, so exactly 1.0 MB free does not count as enough for sizeMb =
        // 1.
        return getAvailableSpaceMb(context) > sizeMb;
    }

    /**
     * 返回应用files目录上的可用空间
     *
     * @return 可用空间大小, 单位:M
     */
    private static double getAvailableSpaceMb(Context context) {
        double availableSpare = 0;
        final String dataPath = context.getFilesDir().getPath();
        final StatFs stat = new StatFs(dataPath);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The block product is computed as a long before dividing. For example, 2,621,440
        // available blocks × 4096 bytes = 10,737,418,240 bytes, which gives 10240.0 MB.
        availableSpare = (availableBlocks * blockSize) / (1024.0 * 1024);
        return availableSpare;
    }

    /**
     * 便利所有参数，集中参数的判断，如果存在不合法的情况，直接返回结果
     *
     * @param intent 输入的intent
     */
    public static String checkRequiredParams(Intent intent, String merchantFrom, List<String> params) {
        // params is read as triples of extra key, display name and error code. An incomplete
        // trailing group is ignored because size / 3 truncates, so 7 entries give 2 triples. The
        // first key that is missing or empty marks a failure with its error code and returns its
        // name. The method returns null only when every triple passes.
        for (int i = 0; i < params.size() / 3; i++) {
            String key = params.get(i * 3 + 0);
            String name = params.get(i * 3 + 1);
            String errorCode = params.get(i * 3 + 2);
            if (!intent.hasExtra(key)) {
                Logger.markFail(merchantFrom, errorCode, "");
                return name;
            }
            String value = intent.getStringExtra(key);
            if (TextUtils.isEmpty(value)) {
                Logger.markFail(merchantFrom, errorCode, "");
                return name;
            }
            Logger2.debug(TAG, "检查参数是否为空->key:" + key + " name:" + name);
        }
        return null;
    }

    /**
     * 将paying中以&分隔的字段拆出来放入intent
     *
     * @param pinfo  paying中的内容
     * @param intent 原始的intent
     */
    public static void putPayInfoExtras(String pinfo, Intent intent) {

        if (TextUtils.isEmpty(pinfo)) {
            return;
        }
        // Splits on '&'. Empty segments, as in "a=1&&b=2", are skipped.
        String[] infos = pinfo.split("\\&");
        for (String s : infos) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            putPayInfoField(s, intent);
        }
    }

    /**
     * 拆分paying字符串的每个字段
     *
     * @param info   paying中的一段
     * @param intent 原始数据的intent
     */
    private static void putPayInfoField(String info, Intent intent) {
        // The limit of 2 lets a value contain '=', so "attach_info=k=v" yields the value "k=v".
        // Segments without '=' are ignored, keys match case-insensitively, and unrecognised keys
        // are dropped.
        String[] fields = info.split("\\=", 2);
        if (fields.length == 2) {
            if (fields[0].equalsIgnoreCase("game_id")) {
                intent.putExtra("game_id", fields[1]);
            } else if (fields[0].equalsIgnoreCase("order_id")) {
                // The incoming order_id key is stored under the extra name cp_order_id.
                intent.putExtra("cp_order_id", fields[1]);
            } else if (fields[0].equalsIgnoreCase("user_id")) {
                intent.putExtra("user_id", fields[1]);
            } else if (fields[0].equalsIgnoreCase("prd_name")) {
                try {
                    // Only the product name is URL-decoded as UTF-8, so "a+b%21" becomes "a b!". A
                    // decoding exception leaves product_name unset.
                    intent.putExtra("product_name", URLDecoder.decode(fields[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (fields[0].equalsIgnoreCase("order_amt")) {
                // The incoming order_amt key is stored under the extra name order_amount.
                intent.putExtra("order_amount", fields[1]);
            } else if (fields[0].equalsIgnoreCase("notify_url")) {
                intent.putExtra("notify_url", fields[1]);
            } else if (fields[0].equalsIgnoreCase("attach_info")) {
                intent.putExtra("attach_info", fields[1]);
            }
        }
    }
}
