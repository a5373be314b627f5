/*
 * Null-tolerant close that prints and swallows IOException; FileUtil, LogUploadUtil and
 * ConfigXmlParser use it.
 */
package cn.uc.paysdk.common.security;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class StreamUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
