/*
 * Builds the login result for native games. It copies token and uid from the server data into the
 * result map and the shared user info, with no url needed.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoginRequest extends LoginRequest {

	@Override
	void setResultMap(Map<String, Object> map, JSONObject json) throws JSONException {
		map.put("token", json.getString("token"));
		map.put("uid", json.getString("uid"));
		ChannelSdkManager.getInstance().getUserInfo().token(json.getString("token")).uid(json.getString("uid"));
	}

}
