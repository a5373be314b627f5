/*
 * Closes a Closeable and ignores null; an IOException from close is printed and swallowed rather
 * than propagated.
 */
package cn.tornevia.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
