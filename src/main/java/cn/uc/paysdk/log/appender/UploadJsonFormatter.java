/*
 * Turns JSON records that carry the keys FileAppender.formatEvent writes into the array form used
 * for upload. Fields are renamed (errtime becomes ct, class becomes clz), numeric levels are
 * mapped to names, and a fresh errtime is stamped. It passes 1 to the JsonBatchFormatter
 * constructor and builds output only from JSON objects, because the LogEvent path returns null.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.file.LogUtil2;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadJsonFormatter extends JsonBatchFormatter {

    public UploadJsonFormatter() {
        super(1);
    }

    /**
     * Only 3 and 4 have names; any other value becomes "unknown" followed by the number, so 6
     * gives unknown6.
     */
    static String levelName(int levelValue) {
        String levelName = "unknown";
        switch (levelValue) {
            case 3:
                levelName = "warning";
                break;
            case 4:
                levelName = "error";
                break;
            default:
                levelName += levelValue;
                break;
        }
        return levelName;
    }

    @Override
    protected String messageKey() {
        return "msg";
    }

    @Override
    protected JSONArray toJsonArray(List<JSONObject> jsons) {
        JSONArray jsonArr = new JSONArray();
        for (JSONObject json : jsons) {
            JSONObject cusJson = new JSONObject();
            try {
                cusJson.put("code", json.opt("code"));
                cusJson.put("ct", json.opt("errtime"));
                // The output key comes from messageKey, while the input key stays msg.
                cusJson.put(messageKey(), json.opt("msg"));
                cusJson.put("detail", json.opt("detail"));
                cusJson.put("clz", json.opt("class"));
                // optInt gives 0 when level is absent, which maps to unknown0.
                cusJson.put("level", levelName(json.optInt("level")));
                cusJson.put("network", json.opt("network"));
                // errtime here is the time of formatting, while the event time is kept under ct.
                cusJson.put("errtime", LogUtil2.formatDate(new Date()));

                cusJson.put("runtime",json.opt("runtime"));
                // Same fallback as FileAppender: the global game id is used when the record has
                // none.
                if (CommonVars.INTEGRATION_MODE == 1) {
                    if (TextUtils.isEmpty(json.optString("gameid"))) {
                        cusJson.put("gameid", CommonVars.GAME_ID);
                    } else {
                        cusJson.put("gameid", json.optString("gameid"));
                    }
                }
                jsonArr.put(cusJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArr;
    }

    @Deprecated
    @Override
    protected JSONArray toEventJsonArray(List<LogEvent> logEvents) {
        // 不支持
        return null;
    }

}
