/*
 * Reads a local entry file's version through ConfigXmlParser and deletes file trees recursively.
 */
package cn.uc.paysdk.file;

import cn.uc.paysdk.dexloader.ConfigXmlParser;

import java.io.File;

/**
 * SDK文件管理
 */
public class SdkFileManager {

    /** 本地entry.xml的版本号, 文件不存在或无法解析时返回"" */
    public static String getVersionFromLocalXml(String xmlPath) {
        if (!new File(xmlPath).isFile()) {
            return "";
        }
        try {
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(xmlPath);
            // A missing version and every parse failure all give "", so the caller cannot tell an
            // absent file from a broken one.
            return parser.getVersion() == null ? "" : parser.getVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /** 删除文件或整个目录 */
    public static void deleteFileOrDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for plain files and unreadable directories, which ends the
        // recursion. Delete results are ignored, so a child that stays also blocks its parent.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
