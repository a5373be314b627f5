/*
 * Static file helpers built on one pattern: readAll reads streams fully into memory and save
 * writes them out. Every I/O failure is logged through LogUtil and turned into a null or false
 * return, or a fail call on the progress callback, never an exception. loadRemoteFile and unzip
 * report progress as start, then update per step, then end on success or fail on error.
 */
package com.sh.common;

import android.content.res.AssetManager;

import com.sh.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileTool {

    public static String readFile(String pPath) {
        // Returns the UTF-8 text of the whole file, or null if it cannot be opened or read.
        try (InputStream in = new FileInputStream(pPath)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w("读取文件失败:" + e.toString() + "," + pPath);
            return null;
        }
    }

    public static boolean writeFile(String pContent, String pPath) {
        File file = new File(pPath);
        // Creates missing parent folders first. pPath must contain a parent directory, and an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pContent.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.w("写入文件失败:" + e.toString() + "," + pPath);
            return false;
        }
    }

    /**
     * 删除文件或文件夹,删除后不存在即成功
     */
    public static boolean delete(String pPath) {
        return delete(new File(pPath));
    }

    private static boolean delete(File pFile) {
        // listFiles is null for a plain file or a missing path, so the recursion stops there.
        // Children go first because a directory must be empty to be deleted.
        File[] children = pFile.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        pFile.delete();
        // Success is judged by absence, so a path that never existed also returns true.
        return !pFile.exists();
    }

    public static boolean copyFolder(String pSrcDir, String pToDir) {
        File src = new File(pSrcDir);
        File[] children = src.listFiles();
        if (children == null) {
            LogUtil.w("copy文件夹不存在:" + pSrcDir);
            return false;
        }
        boolean result = true;
        for (File child : children) {
            File to = new File(pToDir, child.getName());
            // Empty subfolders are not recreated, because target folders only appear when save
            // writes a file into them.
            if (child.isDirectory()) {
                // &= keeps copying after a failure and only remembers that one happened.
                result &= copyFolder(child.getPath(), to.getPath());
            } else {
                result &= copyFile(child, to);
            }
        }
        return result;
    }

    public static boolean copyFile(File pSrc, File pTo) {
        try (InputStream in = new FileInputStream(pSrc)) {
            return save(in, pTo);
        } catch (IOException e) {
            LogUtil.w("copy文件失败:" + e.toString() + "," + pSrc);
            return false;
        }
    }

    public static String readAsset(AssetManager pAssets, String pPath) {
        try (InputStream in = pAssets.open(pPath)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w("读取asset失败:" + e.toString() + "," + pPath);
            return null;
        }
    }

    /**
     * 复制asset到目录:去掉asset的顶层目录,game/cfgdata/x -> pDir/cfgdata/x,config -> pDir/config
     */
    public static boolean copyAsset(String pPath, String pDir, AssetManager pAssets) {
        try (InputStream in = pAssets.open(pPath)) {
            // A path without '/' gives indexOf -1, so the whole name is kept.
            return save(in, new File(pDir, pPath.substring(pPath.indexOf('/') + 1)));
        } catch (IOException e) {
            LogUtil.w("复制asset失败:" + e.toString() + "," + pPath);
            return false;
        }
    }

    public static void loadRemoteFile(String pUrl, String pLocalPath, IProgressCallback pCallback) {
        int totalLength = 0;
        int loadedLength = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(pUrl).openConnection();
            conn.setUseCaches(false);
            // Any status other than 200 fails with 0, 0 before start is called.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.w("下载失败:" + conn.getResponseCode() + "," + pUrl);
                pCallback.fail(0, 0);
                return;
            }
            // This is -1 when the server sends no length, and it is passed on unchanged.
            totalLength = conn.getContentLength();
            pCallback.start(totalLength);
            File file = new File(pLocalPath);
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    loadedLength += n;
                    pCallback.update(totalLength, loadedLength);
                }
            }
        } catch (IOException e) {
            LogUtil.w("下载失败:" + e.toString() + "," + pUrl);
            // Reports the bytes written before the error. end is reached only when no exception
            // occurred.
            pCallback.fail(totalLength, loadedLength);
            return;
        }
        pCallback.end(totalLength);
    }

    public static void unzip(String pZipPath, String pToDir, IProgressCallback pCallback) {
        int loaded = 0;
        try (ZipFile zip = new ZipFile(pZipPath)) {
            // Progress counts entries, directories included, not bytes.
            int total = zip.size();
            pCallback.start(total);
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File to = new File(pToDir, entry.getName());
                if (entry.isDirectory()) {
                    to.mkdirs();
                } else {
                    try (InputStream in = zip.getInputStream(entry)) {
                        if (!save(in, to)) {
                            // Turns a write failure into an exception, so extraction stops at the
                            // first bad entry.
                            throw new IOException("写入失败:" + to);
                        }
                    }
                }
                pCallback.update(total, ++loaded);
            }
            pCallback.end(total);
        } catch (IOException e) {
            LogUtil.w("解压失败:" + e.toString() + "," + pZipPath);
            // Total is reported as 0 here, along with the number of entries finished.
            pCallback.fail(0, loaded);
        }
    }

    private static boolean save(InputStream pIn, File pTo) {
        // Reads the whole stream into memory before writing; a read or write error returns false.
        pTo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(pTo)) {
            out.write(readAll(pIn));
            return true;
        } catch (IOException e) {
            LogUtil.w("写入文件失败:" + e.toString() + "," + pTo);
            return false;
        }
    }

    private static byte[] readAll(InputStream pIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Stops at end of stream, where read returns -1.
        while ((n = pIn.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
