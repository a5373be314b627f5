/*
 * A yes-or-no decision for each log file, based on the file's path.
 */
package cn.uc.paysdk.log.appender;

/**
 * 日志文件过滤: 写入后是否立即上传该文件
 */
public interface Filter {

    boolean accept(String filePath);
}
