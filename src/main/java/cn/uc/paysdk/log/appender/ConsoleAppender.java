/*
 * Writes events straight to logcat. Because append delegates to appendNow, both run on the
 * caller's thread.
 */
package cn.uc.paysdk.log.appender;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

/**
 * 输出到控制台(logcat)
 */
public class ConsoleAppender extends BaseAppender {

    @Override
    public void append(LogContext context, LogEvent logEvent) {
        appendNow(context, logEvent);
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        // Levels 1 to 4 map to Log.DEBUG through Log.ERROR by adding 2, e.g. warn 3 becomes
        // Log.WARN 5. Levels 5 and above fall back to Log.INFO.
        int priority = logEvent.getLevel() <= 4 ? logEvent.getLevel() + 2 : Log.INFO;
        Log.println(priority, String.valueOf(logEvent.getClassName()),
                logEvent.getMethodName() + " " + logEvent.getCode() + " " + logEvent.getMessage());
    }
}
