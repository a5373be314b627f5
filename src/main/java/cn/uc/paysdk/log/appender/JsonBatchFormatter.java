/*
 * Builds the JSON upload body for one log type from one of two sources. Live LogEvents are each
 * mapped to a flat object. Records stored in a log file are each decrypted through
 * LogContext.M9_LOG_ENCODER and then parsed as JSON. Both paths end in batch, which wraps the
 * array with the type number and the SDK version. Subclasses only fix the type number. messageKey,
 * toJsonArray and toEventJsonArray are protected hooks for changing field names or how the array
 * is built.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Formatter;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.file.LogUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报的一批日志: {"type":日志类型,"ver":SDK版本,"logs":[...]}; 文件中的记录先经M9解密
 */
public class JsonBatchFormatter implements Formatter {

    /**
     * Written as the batch "type". The subclasses pass 2, 3, 4 or 5.
     */
    private final int logType;

    public JsonBatchFormatter(int logType) {
        this.logType = logType;
    }

    protected String messageKey() {
        return "msg";
    }

    @Override
    public String format(LogContext context, LogEvent logEvent) {
        // A single event is still sent as a logs array with one element.
        JSONArray logs = toEventJsonArray(Collections.singletonList(logEvent));
        return logs == null ? "" : batch(logs);
    }

    @Override
    public String format(LogContext context, JSONArray storedItems) throws JSONException {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < storedItems.length(); i++) {
            // Each stored item is an encrypted string. A null result means the item could not be
            // decrypted.
            String item = LogContext.M9_LOG_ENCODER.decrypt(storedItems.getString(i));
            if (item == null) {
                // This fails the whole batch instead of skipping one record, so a single bad
                // record stops the file from being formatted.
                throw new JSONException("undecodable log item");
            }
            // new JSONObject also throws JSONException when the decrypted text is not a JSON
            // object.
            jsons.add(new JSONObject(item));
        }
        return batch(toJsonArray(jsons));
    }

    private String batch(JSONArray logs) {
        JSONObject batch = new JSONObject();
        try {
            batch.put("type", logType);
            batch.put("ver", CommonVars.SDK_VERSION);
            batch.put("logs", logs);
        } catch (JSONException e) {
            // The exception is only printed. The keys set so far are still serialized and
            // returned.
            e.printStackTrace();
        }
        return batch.toString();
    }

    protected JSONArray toJsonArray(List<JSONObject> jsons) {
        return new JSONArray(jsons);
    }

    protected JSONArray toEventJsonArray(List<LogEvent> logEvents) {
        JSONArray logs = new JSONArray();
        for (LogEvent event : logEvents) {
            JSONObject json = new JSONObject();
            try {
                // A null class or method name becomes the text "null", e.g. "null_pay".
                json.put("class", event.getClassName() + "_" + event.getMethodName());
                // JSONObject.put with a null value removes the key, so a null code, message,
                // detail, status or gameid is left out of the object.
                json.put("code", event.getCode());
                json.put(messageKey(), event.getMessage());
                json.put("detail", event.getDetail());
                json.put("level", event.getLevel());
                json.put("status", event.getStatus());
                json.put("duration", event.getDuration());
                // errtime comes from the event's creation time, not from the time of formatting.
                json.put("errtime", LogUtil2.formatDate(new Date(event.getTime())));
                json.put("gameid", event.getGameId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logs.put(json);
        }
        return logs;
    }
}
