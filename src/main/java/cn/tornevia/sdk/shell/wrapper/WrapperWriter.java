/*
 * Writes a byte array to a file, truncating any existing content because append is false, and
 * closes the stream even when the write throws.
 */
package cn.tornevia.sdk.shell.wrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 写出加壳插件: 字节原样写入文件
 */
public class WrapperWriter {

    public static void writeBytes(byte[] data, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
