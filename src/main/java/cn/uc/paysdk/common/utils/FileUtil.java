/*
 * delete reports true only when the file existed and was removed. The MD5 helpers hash a path or a
 * stream into lowercase hex, or return "" on any error.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static String fileToMD5(String path) {
        try {
            // A missing file fails in the FileInputStream constructor before any stream exists, so
            // nothing needs closing on that path.
            return inputStreamToMD5(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    /** 读完并关闭流, 返回内容的MD5, 失败时返回"" */
    public static String inputStreamToMD5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return SecurityUtil.hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            StreamUtil.close(in);
        }
    }
}
