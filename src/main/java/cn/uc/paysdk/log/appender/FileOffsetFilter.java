/*
 * FileFilter that selects log files whose name-encoded date is more than offsetDays days before a
 * reference date; a name that does not parse is never selected.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.file.LogUtil2;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

public class FileOffsetFilter implements FileFilter {

    /**
     * Equals 86,400,000 ms. The int product fits, and it is widened to long when multiplied by the
     * long offset.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    private final int offsetDays;

    private final Date relativeDate;

    /**
     * 判断文件是否创建于相对时间之前{@code offsetDays}天
     */
    public FileOffsetFilter(Date relativeDate, int offsetDays) {
        this.relativeDate = relativeDate;
        this.offsetDays = offsetDays;
    }

    @Override
    public boolean accept(File pathname) {
        return isOlderThanOffset(pathname.getName(), relativeDate, offsetDays);
    }

    /**
     * 返回日志文件名表示的时间是否在相对时间之前{@code offset}天
     *
     * @param fileName      日志文件名
     * @param relativeToday 相对时间
     * @param offset        向前时间间隔
     */
    static boolean isOlderThanOffset(String fileName, Date relativeToday, long offset) {
        Date fileDate = LogUtil2.parseLogFileDate(fileName);
        // Compares raw milliseconds rather than whole days: with offset 1, a file 24 hours plus 1
        // ms older is selected, while one exactly 24 hours older is not.
        return fileDate != null
                && relativeToday.getTime() - fileDate.getTime() > (MILLIS_PER_DAY * offset);
    }

}
