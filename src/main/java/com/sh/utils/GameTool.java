/*
 * Fetches the remote login configuration for this build. requsetBaseVersion starts a task on the
 * shared thread pool, and that task sends a GET to login_native.php on the configured client
 * server with version, platform and channel parameters. On success the response is parsed into
 * APPData and remoteCfg is posted to the caller's Handler. On failure the request is retried,
 * switching to the backup server, and after the eleventh failure remoteCfgFail is posted instead.
 */
package com.sh.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FixThreadPool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.calvevia.sdk.SdkFunction;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GameTool {
	private static final GameTool instance = new GameTool();

	public static GameTool getInstance() {
		return instance;
	}

	// 请求基础版本号
	public void requsetBaseVersion(final Handler msgHandler) {
		FixThreadPool.getInstance().execute(new Runnable() {
			// Counts failed requests for this one call only; it lives in the Runnable, so each
			// requsetBaseVersion call starts again from zero.
			int checkFailNum = 0;

			private StringCallback checkCallBack = new StringCallback() {
				private JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();

				// 域名验证错误
				@Override
				public void onError(Call call, Exception e, int id) {
					Log.e("SS", "域名验证失败:" + e.getMessage());
					checkFailNum++;
					// The first failure retries the same server; failures two to ten copy
					// clientServer2 into clientServer and retry; the eleventh posts remoteCfgFail
					// and stops, so at most eleven requests are made.
					if (checkFailNum > 1 && checkFailNum <= 10) {
						// 切换域名
						String clientServer2 = baseConfig
								.getString(APPConfig.APPConfigKey.clientServer2.Value());
						APPConfig.getInstance().getBaseConfig()
								.add(APPConfig.APPConfigKey.clientServer.Value(),
										clientServer2);
					} else if (checkFailNum > 10) {
						Message.obtain(msgHandler, MainBaseActivity.remoteCfgFail, e.getMessage()).sendToTarget();
						return;
					}
					// Retries at once; checkDomainName reads the base config again, so a switched
					// clientServer is used by this request.
					checkDomainName(checkCallBack);
				}

				// 域名验证成功
				@Override
				public void onResponse(String response, int id) {
					LogUtil.i("login_native.php:" + response);
					JSONConfig jsonConfig = JSONConfig.parse(response);
					// APPData is filled before remoteCfg is posted, so the handler can read the
					// new data when it gets the message.
					APPData.getInstance().initData(jsonConfig);
					Message.obtain(msgHandler, MainBaseActivity.remoteCfg)
							.sendToTarget();
				}
			};

			@Override
			public void run() {
				checkDomainName(checkCallBack);
			}

			private void checkDomainName(StringCallback checkCallBack) {
				JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
				// The URL is clientServer, then the platform number, then login_native.php; for
				// example platform 3 gives a path ending in /3/login_native.php.
				String url = baseConfig.getString(APPConfig.APPConfigKey.clientServer.Value())
						+ "/"
						+ baseConfig.getInt(APPConfig.APPConfigKey.platform
								.Value()) + "/login_native.php";
				Log.e("php地址",url);
				LogUtil.i("channelName:"+ SdkFunction.getChannelName());
				OkHttpUtils.get().url(url)
						.addParams(APPConfig.APPConfigKey.baseVersion.Value(),
								baseConfig.getString(APPConfig.APPConfigKey.baseVersion.Value()))
						.addParams(APPConfig.APPConfigKey.appVersion.Value(),
								baseConfig.getString(APPConfig.APPConfigKey.appVersion.Value()))
						.addParams(APPConfig.APPConfigKey.platform.Value(),
								baseConfig.getString(APPConfig.APPConfigKey.platform.Value()))
						.addParams(APPConfig.APPConfigKey.qudao.Value(),
								baseConfig.getString(APPConfig.APPConfigKey.qudao.Value()))
						.addParams(APPConfig.APPConfigKey.channel.Value(),
								baseConfig.getString(APPConfig.APPConfigKey.channel.Value()))
						.addParams("client","1")
						.addParams("channelName", SdkFunction.getChannelName())
						.build()
						.execute(checkCallBack);
			}
		});
	}

}
