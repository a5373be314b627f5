/*
 * Builds the login result for HTML games. It reads url, token and uid from the server's data
 * object, stores them on the shared user info and copies them into the result map.
 */
package com.calvevia.sdk.login;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.utils.CharUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5LoginRequest extends LoginRequest {

	@Override
	void setResultMap(Map<String, Object> map, JSONObject json) throws JSONException {
		String url = "";
		try {
			url = json.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If url is missing, getString fails and url stays empty, so both cases throw a
		// JSONException, which the caller reports as code 1001.
		if(CharUtils.isEmpty(url)){
			throw new JSONException("url value is null");
		}
		ChannelSdkManager.getInstance().getUserInfo().url(url).token(json.getString("token")).uid(json.getString("uid"));
		map.put("url", json.getString("url"));
		map.put("token", json.getString("token"));
		map.put("uid", json.getString("uid"));
	}

}
