/*
 * Lazily created singleton that launches the cancellation screen, copying the player's fields from
 * a JSON object into intent extras.
 */
package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CancellationManager {
    private static CancellationManager sCancellationManager;
    public static List<Activity> list = new LinkedList<>();

    public static synchronized CancellationManager getInstance(){
        if(sCancellationManager == null) {
            sCancellationManager = new CancellationManager();
        }
        return sCancellationManager;
    }

    /**
     * extend uses optString, so it becomes empty when absent. The other keys use getString, which
     * throws on a missing key and skips every later put. For example, with no role_name,
     * server_id, server_name and level are also absent, yet the screen still starts.
     */
    public void openCancellation(Activity activity, JSONObject user){
        list.add(activity);
        Intent intent = new Intent(activity, CancellationActivity.class);
        intent.putExtra("extend", user.optString("extend"));
        try {
            intent.putExtra("uid", user.getString("uid"));
            intent.putExtra("role_name", user.getString("role_name"));
            intent.putExtra("server_id", user.getString("server_id"));
            intent.putExtra("server_name", user.getString("server_name"));
            intent.putExtra("level", user.getString("level"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.startActivity(intent);
    }
}
