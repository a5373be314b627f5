/*
 * Holds one static version string, empty until setVersion replaces it.
 */
package cn.tornevia.sdk.shell;

/**
 * 壳端版本号
 */
public class ShellVersion {
    private static String version = "";

    public static void setVersion(String version) {
        ShellVersion.version = version;
    }
}
