/*
 * Turns either one log event, or a JSON array of stored records, into output text.
 */
package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日志格式: 单条事件, 或日志文件中存下的一批记录
 */
public interface Formatter {

    String format(LogContext context, LogEvent logEvent);

    String format(LogContext context, JSONArray storedItems) throws JSONException;
}
