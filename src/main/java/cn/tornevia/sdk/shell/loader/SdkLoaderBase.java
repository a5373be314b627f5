/*
 * Loads payload files out of the APK's assets into a data directory and leaves creating the SDK
 * object to subclasses. initProduct reads the product name from a properties asset and stores the
 * log recorder used by all later logging, so errors are only logged if it has run first.
 * releaseAsset looks up the expected MD5 for a file in the folder's "list" properties asset. It
 * skips the copy when the extracted file already matches that MD5. Otherwise it copies the file
 * straight to its target or, for wrapped payloads, through a staging file handed to WrapperWriter.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.util.StreamUtil;
import cn.tornevia.sdk.shell.wrapper.WrapperWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * @apiNote SDK加壳层基类
 */
public abstract class SdkLoaderBase {

    /**
     * PRODUCT_KEY is read from the SDK info asset; LIST_FILE names the properties asset inside
     * each library folder that maps file names to expected MD5 hex strings.
     */
    private static final String PRODUCT_KEY = "product";
    private static final String LIST_FILE = "list";

    private static final String TAG = SdkLoaderBase.class.getSimpleName();

    /**
     * Every logging call checks this for null, so logging is silently skipped when initProduct has
     * not run or was given null.
     */
    protected ILogRecorder logRecorder;

    /**
     * 产品名称
     */
    protected String productName;

    protected SdkLoaderBase() {

    }

    /**
     * 从assets中的sdk信息文件读取产品名称
     */
    protected void initProduct(Application application, String assetSdkInfoPath, ILogRecorder logRecorder) {
        this.logRecorder = logRecorder;

        // This local shadows the field, which is written once at the end, so the field becomes an
        // empty string whenever the key is missing, blank or the asset cannot be read.
        String productName = "";

        InputStream in = null;
        try {
            Properties sdkProperties = new Properties();
            in = application.getAssets().open(assetSdkInfoPath);
            if (in != null) {
                sdkProperties.load(in);
                productName = sdkProperties.getProperty(PRODUCT_KEY);
                if (productName == null || productName.isEmpty()) {
                    productName = "";
                    if (this.logRecorder != null) {
                        this.logRecorder.d(TAG, "initPath", "can not read product name from " + assetSdkInfoPath);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or malformed properties, is only logged;
            // nothing is rethrown.
            e.printStackTrace();
            if (this.logRecorder != null) {
                this.logRecorder.e(TAG, "intiPath", "failed to read sdk_info", e, 2);
            }
        } finally {
            StreamUtil.closeQuietly(in);
        }

        this.productName = productName;
    }

    /**
     * 释放Assets目录中的资源
     *
     * @param libFolder  资源在assets中的目录
     * @param dataFolder 资源释放到的目标目录
     * @param dataName   资源文件名
     * @param encrypted  是否为加壳文件
     * @return 释放成功返回true,否则false.
     */
    protected final boolean releaseAsset(AssetManager assetManager, String libFolder, String dataFolder, String dataName, boolean encrypted) {

        // Example: libFolder "lib" loads asset "lib/list", whose entry core.jar=<md5> gives the
        // expected digest for dataName "core.jar". Without a readable list or a non-empty entry
        // the method returns false and writes nothing.
        Properties prop = new Properties();
        InputStream in = null;
        FileOutputStream fos = null;

        String assetPath = libFolder + File.separator + LIST_FILE;
        try {
            in = assetManager.open(assetPath);
            prop.load(in);
        } catch (IOException e) {
            String err = "list文件读取失败";
            if (logRecorder != null) {
                logRecorder.e(TAG, "release", err, e, 2);
            }
            return false;
        } finally {
            closeQuietly(in);
        }

        String md5 = prop.getProperty(dataName);
        if (md5 == null || "".equals(md5))
            return false;

        String dataPath = dataFolder + File.separator + dataName;
        File file = new File(dataPath);

        // md5Of yields lowercase hex and equals is case-sensitive, so only a lowercase list entry
        // lets an up-to-date file be reused. On a mismatch or unreadable file, the old copy is
        // deleted and extracted again.
        if (file.exists()) {
            String fileMd5 = md5Of(file);
            //存在文件且md5一样就不重新释放文件
            if (fileMd5 != null && fileMd5.equals(md5))
                return true;
            file.delete();
        }

        File dataFolderFile = new File(dataFolder);
        if (!dataFolderFile.exists()) {
            dataFolderFile.mkdirs();
        }

        if (encrypted) {
            assetPath = libFolder + File.separator + dataName;
            // Wrapped payloads are first copied unchanged to a staging file, e.g.
            // <dataFolder>/wrapper_core.jar, before dataPath is produced from it.
            String wrapperPath = dataFolder + File.separator + "wrapper_" + dataName;
            try {
                in = assetManager.open(assetPath);
                fos = new FileOutputStream(wrapperPath, false);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                String err = "释放assets加壳插件失败";
                if (logRecorder != null) {
                    logRecorder.e(TAG, "release", err, e, 2);
                }
                return false;
            } finally {
                closeQuietly(fos);
                closeQuietly(in);
            }

            BufferedInputStream bis = null;
            try {
                // The staging file is read fully into memory because WrapperWriter.writeBytes
                // takes the whole content as one array; any exception here makes the method return
                // false.
                bis = new BufferedInputStream(new FileInputStream(wrapperPath));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;

                while ((len = bis.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                WrapperWriter.writeBytes(baos.toByteArray(), new File(dataPath));

            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(bis);
            }
        } else {
            assetPath = libFolder + File.separator + dataName;
            try {
                in = assetManager.open(assetPath);
                fos = new FileOutputStream(dataPath, false);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                String err = "释放assets插件失败";
                if (logRecorder != null) {
                    logRecorder.e(TAG, "release", err, e, 2);
                }
                return false;
            } finally {
                closeQuietly(fos);
                closeQuietly(in);
            }
        }
        return true;
    }

    /**
     * Close failures are printed instead of propagated, so cleanup in finally blocks cannot
     * replace the method's return value.
     */
    private final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, or null when the path is not a regular file or any read
     * or digest error occurs; releaseAsset treats null as a mismatch.
     */
    private final String md5Of(File file) {
        String md5 = null;
        if (file.isFile()) {
            MessageDigest digest;
            FileInputStream in = null;
            int len;
            byte buffer[] = new byte[1024];
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                md5 = toHex(digest.digest());
            } catch (Exception ex) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return md5;
    }

    private final String toHex(byte[] b) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char cs[] = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            byte bb = b[i];
            // The masks undo sign extension: byte 0xA3 becomes int 0xFFFFFFA3, >>> 4 gives
            // 0x0FFFFFFA, masked to 0xA for 'a', and the low nibble gives '3', producing "a3".
            cs[i * 2] = hexDigits[(bb >>> 4) & 0xf];
            cs[i * 2 + 1] = hexDigits[bb & 0xf];
        }
        return new String(cs);
    }

    /**
     * 创建SDK对象
     */
    public abstract ISdk createSdk(Application application);
}
