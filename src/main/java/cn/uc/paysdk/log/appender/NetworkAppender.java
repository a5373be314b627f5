/*
 * Sends each formatted event to the log server through LogUploadUtil. append does this on a shared
 * network executor, while appendNow does it on the caller's thread. It overrides format to bypass
 * the encoder. An event is silently dropped when formatting gives empty text or no server address
 * is set.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.util.concurrent.Executor;

public class NetworkAppender extends BaseAppender {

	private static final String TAG = "NetworkAppender";

	/**
	 * Static and shared by all instances; the package-level setExecutor replaces it for every one
	 * of them.
	 */
	static Executor executor = LogContext.NETWORK_EXECUTOR;

	static void setExecutor(Executor executor) {
		NetworkAppender.executor = executor;
	}

	@Override
	protected String format(LogContext context, LogEvent logEvent) {
		if (formatter == null) {
			return "";
		}

		String content = formatter.format(context, logEvent);
		// 网络日志不经过编码器
		return content;
	}

	@Override
	public void append(final LogContext context, final LogEvent logEvent) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				appendNow(context, logEvent);
			}
		});
	}

	@Override
	public void appendNow(LogContext context, LogEvent logEvent) {
		String data = format(context, logEvent);
		if (TextUtils.isEmpty(data)) {
			return;
		}
		//服务地址不存在，不进行上报
		String logServer = CommonVars.LOG_SERVER;
		// Checked at send time, so events appended before the address is set are dropped, not
		// kept.
		if (TextUtils.isEmpty(logServer)) {
			return;
		}

		//批量上传
		try {
			Log.d("HTTPDNS_LOG", "Shell\u4e0a\u4f20\u65e5\u5fd7\uff1a"+logServer);
			LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, data);
		} catch (Throwable e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

}
