package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CancellationManager {
    private static CancellationManager customerManager;
    public static List<Activity> list = new LinkedList<>();

    public static synchronized CancellationManager getInstance(){
        if(customerManager == null) {
            customerManager = new CancellationManager();
        }
        return customerManager;
    }

    public void openCancellation(Activity activity, JSONObject object){
        list.add(activity);
        Intent intent = new Intent(activity, CancellationActivity.class);
        intent.putExtra("extend", object.optString("extend"));
        try {
            intent.putExtra("uid", object.getString("uid"));
            intent.putExtra("role_name", object.getString("role_name"));
            intent.putExtra("server_id", object.getString("server_id"));
            intent.putExtra("server_name", object.getString("server_name"));
            intent.putExtra("level", object.getString("level"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.startActivity(intent);
    }
}
