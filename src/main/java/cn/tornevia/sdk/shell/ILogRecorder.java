/*
 * Logging callback contract: debug messages, and errors that also carry a throwable and an integer
 * level.
 */
package cn.tornevia.sdk.shell;

/**
 * 加壳层日志记录
 */
public interface ILogRecorder {

    void d(String tag, String method, String msg);

    void e(String tag, String method, String msg, Throwable e, int level);
}
