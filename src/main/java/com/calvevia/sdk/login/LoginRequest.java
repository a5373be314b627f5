/*
 * Posts a signed login request and turns the server reply into a callback outcome. startRequest
 * adds the plugin's login data to the parameters. login then sends them as a form POST, with the
 * loading dialog shown until either response branch hides it. On success, the plugin gets the data
 * object, uid and token are checked and stored, and the subclass's setResultMap fills the shared
 * result map before onComplete. Failures sleep on busy-server codes and may show a toast.
 */
package com.calvevia.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.net.module.ClientInfoWrapper;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginRequest implements RequestProvider<Map<String, Object>> {
	private String url;
	/**
	 * The result map is owned by this request and returned by getData. onComplete passes this same
	 * map, not a copy.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public Map<String, Object> getData() {
		return map;
	}

	
	@Override
	public void startRequest(final Map<String, Object> map,  final RequestProvider.Callback<Map<String, Object>> callback) {
		// Adds a "data" entry to the map the caller passes in, so the caller's map is changed.
		map.put("data", ChannelSdkManager.getPlugin().getLoginData().toString());
		login(map, callback);
	}

	@Override
	public void setUrl(String urlPath) {
		this.url = urlPath;
	}
	
	private void login(Map<String, Object> map, final Callback callback) {
		LoginManager.showLoading();
		RequestBase<String> info = new RequestBase<String>();
		info.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
		// The parameters are sorted into a string and then signed, and that signed value is what
		// gets posted.
		info.setParams(Utils.sign(CharUtils.getSortString(map)));
		Logger.dev().i(Utils.sign(CharUtils.getSortString(map)));
		info.setMethod("POST");
		info.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		info.setUrlString(url);
		info.setTimeOut(5000);
		Response response = new Response() {

			@Override
			public void onSuccess(int statusCode, String msg, String response) {
				try {
					Logger.dev().i(response);
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					// The plugin sees the raw data object before uid and token are checked, even
					// when the checks then fail.
					ChannelSdkManager.getPlugin().loginDataCallback(data);
					// get throws a JSONException when a key is missing, and that lands in the 1001
					// branch below.
					String uid = String.valueOf(data.get("uid"));
					String token = String.valueOf(data.get("token"));
					
					if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)){
						callback.onFiled(1002, "uid and token has null value" , null);
					}else{
						 // opt is used for url, so a missing url does not fail at this step. The
						 // HTML subclass checks for it itself.
						 ChannelSdkManager.getInstance().getUserInfo().uid(uid).token(token).url(String.valueOf(data.opt("url")));
						 ChannelSdkManager.getPlugin().ownLogined(data);
						 // A JSONException from the subclass here also reaches the 1001 branch,
						 // after user info and ownLogined have already been updated.
						 setResultMap(LoginRequest.this.map, data);
						 callback.onComplete(LoginRequest.this.map);
					}
				} catch (JSONException e) {
					callback.onFiled(1001, "login data fromat error",null);
					e.printStackTrace();
				}
				// This runs after both the success and the error branch, so the dialog is hidden
				// either way.
				LoginManager.hideLoading();
			}

			@Override
			public void onFailure(int statusCode, final String msg) {
				// For status 500 or 99995, the response thread blocks for the growing wait: 5
				// seconds the first time, rising by 5 up to 30. It then shows a busy toast if a
				// main activity exists.
				if(statusCode == 500 || statusCode == 99995){
					try {
						Thread.sleep(LoginManager.getWaittingTime() * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(ChannelSdk.getInstance().getMainActivity() != null){
						ChannelSdkContext.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ChannelSdk.getInstance().getMainActivity(),
										"服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						});
					}
					
				}
				// Every failure reaches the callback. Codes 155001 and 155003 also show the
				// server's message as a toast.
				callback.onFiled(statusCode, msg, null);
				if((statusCode == 155001 || statusCode == 155003) && ChannelSdk.getInstance().getMainActivity() != null){
					ChannelSdkContext.runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ChannelSdk.getInstance().getMainActivity(),
									msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
				LoginManager.hideLoading();
			}
		};
		RequestManager.getInstance().excute(new HttpClient(), info, response);
	}
	abstract void setResultMap(Map<String, Object> map, JSONObject json) throws JSONException;
}
