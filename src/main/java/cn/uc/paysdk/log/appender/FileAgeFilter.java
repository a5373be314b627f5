/*
 * FileFilter that selects log files whose date, parsed from the file name by LogUtil2, lies more
 * than maxDays whole days before baseDate; a name that does not parse is never selected.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.file.LogUtil2;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 
 * 通过文件名判断文件年龄
 * 
 * 
 */
public class FileAgeFilter implements FileFilter {

	private Date baseDate;
	private int maxDays;

	/**
	 * 判断文件是否比{@code baseDate} {@code maxDays}天老
	 */
	public FileAgeFilter(Date baseDate, int maxDays) {
		this.baseDate = baseDate;
		this.maxDays = maxDays;
	}

	@Override
	public boolean accept(File pathname) {

		return isOlderThan(baseDate, pathname.getName(), maxDays);
	}

	/**
	 * 判断文件是否比baseDate maxDays天老
	 */
	static boolean isOlderThan(Date baseDate, String fileName, int maxDays) {
		// 文件名是否符合格式，不符合则不进行删除
		Date fileCreateDate = LogUtil2.parseLogFileDate(fileName);
		// Whole days truncate toward zero: with maxDays 1, a file dated 47 hours before baseDate
		// gives 1 and is kept, and one dated 48 hours before gives 2 and is selected.
		if (fileCreateDate != null) {
			// 计算离baseDate有几天了
			long days = (baseDate.getTime() - fileCreateDate.getTime())
					/ (86400 * 1000);
			// 超过某个天数则需要删除
			if (days > maxDays) {
				return true;
			}
		}

		return false;
	}

}
