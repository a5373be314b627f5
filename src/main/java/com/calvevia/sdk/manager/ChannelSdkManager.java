/*
 * Central SDK state and the entry points for channel results. A lazily created instance holds the
 * top context. The static plugin and user info are shared by login and payment code. Channel
 * callbacks turn numeric login, pay and real-name codes into SDK listener codes through
 * LoginManager, PayManager, RealNameManager or ChannelListenerContainer. A pay-return helper posts
 * signed parameters and reduces the HTTP outcome to 1 or 2.
 */
package com.calvevia.sdk.manager;

import android.content.Context;

import com.calvevia.sdk.ChannelSdkListener;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.net.Utils;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.plugin.PluginFactory;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.upload.RealNameManager;
import com.calvevia.sdk.user.UserInfo;
import com.calvevia.sdk.utils.CharUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

public class ChannelSdkManager {

	private static volatile ChannelSdkManager sChannelSdkManager;
	/**
	 * This stays null until initPlugin runs. Login calls getPlugin without a null check, so
	 * initPlugin has to run first.
	 */
	private static PluginProtocol mPluginProtocol;
	/**
	 * The user info is created on first use by getUserInfo and then filled in by the login
	 * requests.
	 */
	private static UserInfo mUserInfo;

	private Context topContext;

	public static synchronized ChannelSdkManager getInstance() {
		if (sChannelSdkManager == null) {
			sChannelSdkManager = new ChannelSdkManager();
		}
		return sChannelSdkManager;
	}

	public void initPlugin(Context context) {
		mPluginProtocol = PluginFactory.getPlugin(context);
	}

	public synchronized static PluginProtocol getPlugin() {
		return mPluginProtocol;
	}

	public Context getTopContext() {
		return topContext;
	}

	public void setTopContext(Context topContext) {
		this.topContext = topContext;
	}
	
	/**
	 * Code 1 starts the server login. Codes 2 and 3 are reported as failed or cancelled. Any other
	 * code is ignored and keeps the login lock held.
	 */
	public void onChannelLogined(int code, String msg , HashMap<String, Object> map){
		if(code == 1){
			LoginManager.getInstance().login();
		}else if(code == 2){
			SdkFunction.releaseLoginLock();
			LoginManager.getInstance().onResult(ChannelSdkListener.LOGIN_FAILD, msg, map);
		}else if(code == 3){
			SdkFunction.releaseLoginLock();
			LoginManager.getInstance().onResult(ChannelSdkListener.LOGIN_CANCELED, msg, map);
		}
	}
	
	public void onChannelPay(int code, String msg , HashMap<String, Object> map){
		// The paying flag is cleared before the code is checked, even for codes 1 to 5. Any other
		// code clears it but reports nothing.
		PayManager.getInstance().setPaying(false);
		if(code == 1){
			onResult(ChannelSdkListener.PAY_SUCCESS, msg, map);
		}else if(code == 2){
			onResult(ChannelSdkListener.PAY_FAILD, msg, map);
		}else if(code == 4 ){
			onResult(ChannelSdkListener.PAY_ERROR, msg, map);
		}else if(code == 3){
			onResult(ChannelSdkListener.PAY_CANCELED, msg, map);
		}else if(code == 5){
			onResult(ChannelSdkListener.PAY_UNKOWN, msg, map);
		}
	}
	public void onChannelRealName(int code , String msg , HashMap<String, Object> map) {
		// Real-name data is uploaded only for codes 2 and 3.
		if (code == 2 || code == 3){
			RealNameManager.getInstance().uploadRealName(map);
		}
	}
	
	/**
	 * Posts the signed, sorted parameters to the given URL. The callback gets 1 with the response
	 * body on success, or 2 with the message on any failure.
	 */
	public void onChannelPayReturn(String orderURL,Map<String, Object> params, final OrederReturnCallBack callBack){
		RequestBase<String> info = new RequestBase<String>();
		info.setParams(Utils.sign(CharUtils.getSortString(params)));
		Logger.dev().i(Utils.sign(CharUtils.getSortString(params)));
		info.setMethod("POST");
		info.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		info.setUrlString(orderURL);
		Response response = new Response() {

			@Override
			public void onSuccess(int statusCode, String msg, String response) {
				callBack.onSuccess(1, msg, response);
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				callBack.onFail(2, msg);
			}
		};
		RequestManager.getInstance().excute(new HttpClient(), info, response);
	}
	
	public void onChannelPayReturn(Map<String, Object> params, OrederReturnCallBack back){
		
	}
	
	public void onResult(int code , String msg , HashMap<String, Object> map){
		ChannelListenerContainer.getInstance().onResult(code, msg, map);
	}

	/**
	 * Creates the shared user info on first call, so callers never get null here.
	 */
	public UserInfo getUserInfo() {
		if(mUserInfo == null){
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

}
