/*
 * An output target for log events: append runs on the target's own thread, and appendNow runs on
 * the caller's thread.
 */
package cn.uc.paysdk.log;

/**
 * 日志输出目标
 */
public interface Appender {

    void setFormatter(Formatter formatter);

    /** 在输出目标自己的线程上输出 */
    void append(LogContext context, LogEvent logEvent);

    /** 在调用线程上输出 */
    void appendNow(LogContext context, LogEvent logEvent);
}
