/*
 * Process-wide singleton holding the log configuration and the system-info proxy that Logger.setUp
 * installs, plus the shared encoder and two single-thread executors. The internal log path is
 * derived from the proxy's Android context, so the proxy must be set before any path lookup.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.log.appender.M9Encoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogContext {

	public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";

	/**
	 * 系统信息代理
	 */
	public static interface SystemInfo {
		/**
		 * 获取应用上下文
		 */
		Context getContext();
		
		String getUtdid();

		String getUcid();

		String getUserId();

		String getEquipmentImei();

		String getSimIccid();

		String getNetworkType();

		String getPhoneImsi();

		String getSimOperator();

		String getEquipmentMac();

		String getPhoneNumber();

		String getEquipmentOs();

		String getEquipmentOsName();

		String getEquipmentModel();

		String getChannelId();

		String getGameId();

		String getGameBizId();

		String getGameSdkVer();

		String getGameSdkCi();

		String getSdkVersion();

		long getInternalStorageSize();
		long getExternalStorageSize();
	}

	public static final LogContext getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The holder class defers creating the instance until getInstance first runs, and JVM class
	 * initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		private final static LogContext INSTANCE = new LogContext();
	}

	private LogConfig config;
	private SystemInfo systemProxy;

	private String logFolderName = SHELL_LOGS_FOLDER_NAME;

	public final static Encoder M9_LOG_ENCODER = new M9Encoder();
	
	/**
	 * Each of these executors runs its tasks one at a time, in submission order.
	 */
	public final static Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();
	
	public final static Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();
	/** 是否已经上传日志 */
	public static boolean sIsUploadSuccess = false;

	private LogContext() {
		
	}

	public void setLogFolderName(String logFolderName) {
		// A null or empty name is ignored and the previous name is kept, initially shell_logs.
		if (!TextUtils.isEmpty(logFolderName)) {
			this.logFolderName = logFolderName;
		}
	}

	public String getExternalLogPath() {
		return null;
	}

	public String getInternalLogPath() {
		Context ctx = this.systemProxy.getContext();
		File fileDir = ctx.getFilesDir();
		// For example, a files dir of /data/x/files with folder shell_logs gives
		// /data/x/files/shell_logs, and a null files dir gives null.
		return null == fileDir ? null : fileDir.getAbsolutePath()
				+ File.separator + this.logFolderName;
	}

	public SystemInfo getSystemProxy() {
		return systemProxy;
	}

	public void setSystemProxy(SystemInfo systemProxy) {
		this.systemProxy = systemProxy;
	}

	public LogConfig getConfig() {
		return config;
	}


	public void setLogConfig(LogConfig logConfig) {
		this.config = logConfig;
	}

	

}
