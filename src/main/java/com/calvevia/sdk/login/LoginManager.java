/*
 * Drives an SDK login. login() picks an HTML or native request by the configured game type and
 * posts the login parameters to the login URL. The callback from getListener() turns the outcome
 * into an SDK listener code, and onResult releases the login lock before passing that code on. A
 * static loading dialog is shown and hidden on the main thread around the request. A static
 * waiting time grows after each busy-server failure and is reset by a successful login.
 */
package com.calvevia.sdk.login;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.ChannelSdkListener;
import com.calvevia.sdk.R;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.config.GameType;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
	
	/**
	 * Only one loading dialog is shared across the process, and it is touched only inside
	 * main-thread runnables.
	 */
	private static Dialog loginLoadingDialog;
	private static LoginManager sLoginManager;
	private RequestProvider<Map<String, Object>> mProvider;
	
	public static synchronized LoginManager getInstance(){
		if(sLoginManager == null){
			sLoginManager = new LoginManager();
		}
		return sLoginManager;
	}
	
	/**
	 * Game types other than HTML and native leave mProvider as it was.
	 */
	private void createRequest() {
		GameType type = Configurationer.getInstance().getGameType();
		if(type == GameType.TYPE_HTML){
			mProvider = new H5LoginRequest();
		}else if(type == GameType.TYPE_NATIVE){
			mProvider = new NativeLoginRequest();
		}
		
	}
	
	/**
	 * Success sets waittingTime back to 0, so the next busy-server delay starts again at 5
	 * seconds.
	 */
	public RequestProvider.Callback getListener() {
		return new RequestProvider.Callback() {
			@Override
			public void onComplete(Object object) {
				waittingTime = 0;
				LoginManager.this.onResult(ChannelSdkListener.LOGIN_SUCCESS, "login success", null);
			}

			@Override
			public void onFiled(int code, String msg, HashMap data) {
				// Codes 142003 and 142004 are mapped to LOGOUT_UID and LOGIN_UID. Every other
				// failure code is logged and reported as LOGIN_FAILD.
				if(code == 142003){
					LoginManager.this.onResult(ChannelSdkListener.LOGOUT_UID, msg, data);
				}else if(code == 142004){
					LoginManager.this.onResult(ChannelSdkListener.LOGIN_UID, msg, data);
				}else{
					Logger.debug().log(9012, "login request faild code:" + code + "msg:" + msg);
					LoginManager.this.onResult(ChannelSdkListener.LOGIN_FAILD, msg, data);
				}
			}
		};
	}

	/**
	 * Reads uid, token and url back from the shared user info that a successful request filled in.
	 */
	public Map<String, Object> getLoginData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
		data.put("token", ChannelSdkManager.getInstance().getUserInfo().getToken());
		try {
			data.put("url", ChannelSdkManager.getInstance().getUserInfo().getUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * A new request object is created for each login, so the game type is read again every time,
	 * and the URL must be set before startRequest.
	 */
	public void login() {
		createRequest();
		LoginInfo loginInfo = new LoginInfo();
		mProvider.setUrl(UrlHome.LOGIN_URL);
		mProvider.startRequest(loginInfo.getParameters(), getListener());
	}

	/**
	 * The lock is released before listeners run, so a listener can start another login at once.
	 */
	public void onResult(int code, String msg, HashMap<String, Object> data) {
		SdkFunction.releaseLoginLock();
		ChannelListenerContainer.getInstance().onResult(code, msg, data);
	}

	/**
	 * Returns null if inflation or dialog creation throws, and showLoading then shows nothing.
	 */
	public static Dialog createLoadingDialog() {
		try {
			LayoutInflater inflater = LayoutInflater.from(ChannelSdkManager.getInstance().getTopContext());

			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.sh_progressbar, null);
			Dialog loadingDialog = new Dialog(ChannelSdkManager.getInstance()
					.getTopContext(), R.style.JiuwanDialogTheme);
			loadingDialog.setContentView(view);
			loadingDialog.setCanceledOnTouchOutside(false);
			return loadingDialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void hideLoading() {
		ChannelSdkContext.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (loginLoadingDialog != null) {
					loginLoadingDialog.cancel();
					loginLoadingDialog = null;
				}
			}
		});
	}

	/**
	 * The dialog is created only once and reused until hideLoading cancels it and clears the
	 * field.
	 */
	public static void showLoading() {
		ChannelSdkContext.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (loginLoadingDialog == null)
					loginLoadingDialog = LoginManager.createLoadingDialog();
				if (loginLoadingDialog != null) {
					loginLoadingDialog.show();
				}
			}
		});
	}
	
	private static int waittingTime = 0;
	private static final int interval = 5;
	/**
	 * Each call adds 5 seconds while the value is below 30. Successive calls return 5, 10, 15, 20,
	 * 25, 30, and then 30 every time after that.
	 */
	public static int getWaittingTime(){
		if(waittingTime < 30){//等待时间最多增加到30秒
			waittingTime += interval;
		}
		return waittingTime;
	}
}
