/*
 * Compares dotted versions numerically, one segment at a time.
 */
package cn.uc.paysdk.common.utils;

/**
 * 版本号比较
 */
public class VersionUtil {

    /**
     * 按点分的数字逐段比较, 缺少的段与非数字按0计
     *
     * @return 负数: v1较小; 0: 相同; 正数: v1较大
     */
    public static int versionCompare(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        // "1.10" against "1.9" compares 1 to 1, then 10 to 9, and gives positive. "1.0" against
        // "1" gives 0 because the missing segment counts as 0, and null counts as having no
        // segments.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
