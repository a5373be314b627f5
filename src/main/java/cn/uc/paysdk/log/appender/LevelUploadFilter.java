/*
 * Accepts a file once LogUtil2.countLogItems reports at least count records in it. With count 5, a
 * file holding 4 records is not accepted and one holding 5 is.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.file.LogUtil2;

/**
 * 日志文件攒够指定条数时接受
 */
public class LevelUploadFilter implements Filter {

    private final int count;

    public LevelUploadFilter(int count) {
        this.count = count;
    }

    @Override
    public boolean accept(String filePath) {
        return LogUtil2.countLogItems(filePath) >= count;
    }
}
