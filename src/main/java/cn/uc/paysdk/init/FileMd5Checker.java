/*
 * Checks that a file's first and last 5 KB blocks still hash to the MD5 values stored per module
 * in ModuleCache. Each block is Base64-encoded and that text is hashed with SecurityUtil.md5. In
 * rebuild mode, or when nothing is cached yet, the fresh hash is saved and accepted; otherwise it
 * must equal the cached one. Files shorter than one block, reads that hit end of file and I/O
 * errors all yield false.
 */
package cn.uc.paysdk.init;

import android.text.TextUtils;

import cn.uc.paysdk.cache.ModuleCache;
import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 支付支撑文件校验
 */
public class FileMd5Checker {
    /**
     * 区块大小
     */
    private static final int BLOCK_SIZE = 5 * 1024;

    /**
     * 文件的校验
     *
     * @param fullPath   全路径
     * @param moduleName 模块名称
     */
    public static boolean verifyFile(String fullPath, String moduleName, boolean isRebuild) {
        RandomAccessFile randomAccessFile = null;
        try {
            // 用来访问一个文件
            randomAccessFile = new RandomAccessFile(fullPath, "r");
            // The length is used both for the size guard and for the tail seek below.
            long fileLen = randomAccessFile.length();

            // 文件小于一个区块大小时校验失败
            if (fileLen < BLOCK_SIZE
                    || (fileLen - BLOCK_SIZE) < 0) {
                // For example, a 4000-byte file fails here. A file of exactly 5120 bytes passes,
                // and its head and tail blocks are then the same bytes.
                return false;
            }

            // 文件的头和尾
            byte[] beginBuffer = new byte[BLOCK_SIZE];
            byte[] endBuffer = new byte[BLOCK_SIZE];

            // 真实的MD5
            String realBeginMd5 = null;
            String realEndMd5 = null;

            // 读取文件头
            if (randomAccessFile.read(beginBuffer) != -1) {
                // 校验文件头部
                String beginBase64 = Base64.encode(beginBuffer);
                realBeginMd5 = SecurityUtil.md5(beginBase64);
                // The head is handled before the tail. A head mismatch returns before the tail is
                // read, so no tail hash is saved in that case.
                if (isRebuild) {
                    ModuleCache.savePrefixMd5(moduleName, realBeginMd5);
                } else {
                    // 缓存中的真实MD5
                    String cacheBeginMd5 = ModuleCache.getPrefixMd5(moduleName);
                    if (TextUtils.isEmpty(cacheBeginMd5)) {
                        ModuleCache.savePrefixMd5(moduleName, realBeginMd5);
                    } else if (!cacheBeginMd5.equals(realBeginMd5)) {
                        return false;
                    }
                }
            } else {
                return false;
            }

            // 设置文件指针读取位置
            randomAccessFile.seek(fileLen - BLOCK_SIZE);
            if (randomAccessFile.read(endBuffer) != -1) {
                // 校验尾部
                String endBase64 = Base64.encode(endBuffer);
                realEndMd5 = SecurityUtil.md5(endBase64);
                if (isRebuild) {
                    ModuleCache.saveSuffixMd5(moduleName, realEndMd5);
                    return true;
                } else {
                    String cacheEndMd5 = ModuleCache.getSuffixMd5(moduleName);
                    if (TextUtils.isEmpty(cacheEndMd5)) {
                        ModuleCache.saveSuffixMd5(moduleName, realEndMd5);
                        return true;
                    } else {
                        // With a cached tail hash present, the result is simply whether it
                        // matches.
                        return cacheEndMd5.equals(realEndMd5);
                    }
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException, once the finally block has closed the file.
        return false;
    }
}
