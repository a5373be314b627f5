/*
 * Static logging facade. Each public method maps its arguments onto a category, a log type and a
 * status, then passes them either to submit, which runs record on a single-thread executor, or to
 * writeDirect, which runs record on the caller's thread. record merges the "init" mark events,
 * builds a LogEvent and buffers it until the subsystem is initialized; after that, dispatch sends
 * it through the appender and formatter chosen for its type. init(folder) sets up the shared
 * LogContext, deletes and uploads old files, then queues a task that flushes the buffer and sets
 * the initialized flag.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.appender.EnabledFilter;
import cn.uc.paysdk.log.appender.FileAgeFilter;
import cn.uc.paysdk.log.appender.FileOffsetFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {
	public final static String JNI_TAG = "JNI";
	public final static String JAVA_TAG = "JAVA";
	public final static String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";	
	private static final int DEFAULT_CODE = -1;
	private static final String STATUS_SUCCESS ="success";
	private static final String STATUS_FAIL ="fail";
	private static final String STATUS_ERROR ="error";
	private static final String STATUS_END ="end";
	private static final String TAG_MARK ="mark";
	
	/**
	 * Every static entry point routes through this instance, which setInstance can replace.
	 */
	private static Logger instance = new Logger();
	/**
	 * Maps a folder name to whether setUp succeeded there: true blocks a repeat init, and false
	 * lets init retry.
	 */
	private static final Map<String, Boolean> initializedFolders = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Read and written only while holding this Logger's monitor, in record and in the flush task.
	 */
	boolean initialized;

	public static void setInstance(Logger logger) {
		instance = logger;
	}

	/**
	 * There is one worker thread, so submitted events are recorded in submission order.
	 */
	private static Executor logExecutor = Executors.newSingleThreadExecutor();

	public static void setLogExecutor(Executor executor) {
		Logger.logExecutor = executor;
	}

	protected Logger() {
	}
	
	  private final LogContext context = LogContext.getInstance();

	public static LogContext getContext() {
		return instance.context;
	}

	public static void d(String method, String tips, String data) {
		// As with the other log-type-1 calls, an empty data string is dropped in submit before
		// queueing.
		instance.enqueue(1, 1,
				method, tips, "-1", data,null,false,CommonVars.GAME_ID);
	}
	
	public static void i(String method, String tips, String data) {
		instance.enqueue(2, 1,
				method, tips, "-1", data,null,false,CommonVars.GAME_ID);
	}
	public static void w(String method, String tips, String data) {
		// The default code -1 travels as the string "-1".
		w(method, tips, DEFAULT_CODE, data);
	}

	public static void w(String method, String tips, int errorCode,
			String data) {
		instance.enqueue(3, 1,
				method, tips, errorCode + "", data,null,false,CommonVars.GAME_ID);
	}

	public static void e(String method, String tips, String data,String gameID) {
		e(method, tips, DEFAULT_CODE, data, false,gameID);
	}

	public static void e(String method, String tips, int errorCode,
			String data,String gameID) {
		e(method, tips, errorCode, data, false,gameID);
	}

	public static void e(String method, String tips, int errorCode,
			String data, boolean sync,String gameID) {
		// The sync argument lands in the scheduled slot of the event.
		instance.enqueue(4, 1,
																				method,
																				tips,
																				errorCode
																						+ "",
																				data,null,sync,gameID);
	}

	/**
	 * 在调用线程上直接记录一条日志
	 */
	public static void logFileEvent(String method, String tips, String data, boolean req,String gameID) {
		// Recorded on the calling thread; with log type 4, an empty data string is dropped.
		instance.writeDirect(6, 4,
				method, tips, "-1", data,null,req,"",0,gameID);
	}

	/**
	 * 记录耗时
	 * 
	 * @param duration
	 *            耗时
	 */
	public static void logDuration(String method, long duration,String data,
			boolean scheduled,String gameID) {
		// Goes to submit directly so it can carry the duration; the status is empty.
		instance.submit(7, 5,
				method, "",
				"-1", data,null,scheduled,"",duration,gameID);
	}

	
	/**
	 * 记录一条带详细信息的日志
	 */
	public static void logWithDetail(String method,
			String tips, String data, String detail,
			boolean scheduled,String gameID) {
		instance
				.enqueue(5, 2,
						method,
						tips, "-1", data, detail, scheduled,gameID);
	
	}

	/**
	 * 记录一条信息
	 */
	public static void log(String method,
			String tips, String data,
			boolean scheduled,String gameID) {
		instance
				.enqueue(5, 2,
						method,
						tips, "-1", data, null, scheduled,gameID);
	
	}

	/*性能接口*/
	public static void markEnd(String name, long duration,String gameID) {
		markStatusWithDuration(STATUS_END, name, null, duration,gameID);
	}

	public static void markSuccess(String name,String gameID) {
		markStatus(STATUS_SUCCESS, name, null,gameID);
	}

	public static void markSuccess(String name, String tips,String gameID) {
		markStatus(STATUS_SUCCESS, name, tips,gameID);
	}

	public static void markSuccess(String name, long duration,String gameID) {
		markStatusWithDuration(STATUS_SUCCESS, name, null, duration,gameID);
	}

	public static void markFail(String name, String reason,String gameID) {
		markStatus(STATUS_FAIL, name, reason,gameID);
	}

	public static void markError(String name, String reason,String gameID) {
		markStatus(STATUS_ERROR, name, reason,gameID);
	}

	public static void markFail(String name, String reason, long duration,String gameID) {
		markStatusWithDuration(STATUS_FAIL, name, reason, duration,gameID);
	}

	

	static void markStatus(String status, String name,
			String reason,String gameID) {
		markStatusWithDuration(status, name, reason, 0,gameID);
	}

	

	static void markStatusWithDuration(String status, String name,
			String reason, long duration,String gameID) {
		// The mark name goes into the code slot and the reason into the message, so a mark named
		// "init" takes the merge path in record.
		instance
				.submit(5, 3, TAG_MARK,
						"", name, reason,null, true, status, duration,gameID);
		}

	void enqueue(final int category, final int logType, final String tag, final String module,
			final String code, final String msg, final String detail, final boolean scheduled,String gameID) {
		submit(category, logType, tag, module, code, msg, detail,scheduled,"",0,gameID);
	}


	/**
	 * Holds events recorded before initialization; they are flushed by the task that setUp queues.
	 */
	private List<LogEvent> pendingEvents = new ArrayList<LogEvent>();
	/**
	 * Holds "|"-separated reasons from error marks named init until a success or end mark for init
	 * arrives.
	 */
	private String pendingErrors = "";

	
	protected void submit(final int category, final int logType,final String tag, final String module, final String code, final String msg,final String detail,final boolean scheduled, final String status, final long duration,final String gameID) {
		// Empty data is dropped only for log type 1; other types are queued even with a null
		// message.
		if (logType == 1&&TextUtils.isEmpty(msg)) {
			return;
		}
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				record(category, logType, tag, module, code, msg, detail, scheduled, status, duration,gameID);
			}
		});
	}

	protected void writeDirect(final int category, final int logType,final String tag, final String module, final String code, final String msg,final String detail,final boolean scheduled, final String status, final long duration,final String gameID) {
		if (logType == 4&&TextUtils.isEmpty(msg)) {
			return;
		}

		record(category, logType, tag, module, code, msg, detail, scheduled, status, duration,gameID);
	}
	
	
	/**
	 * Synchronized because it runs both on the log executor and on the threads of writeDirect
	 * callers, and it shares pendingEvents, pendingErrors and initialized.
	 */
	synchronized void record(int category, int logType, String tag, String module,
			String code, String msg, String detail, boolean scheduled,
			String givenStatus, long duration,String gameID) {
		try {
			String data = msg;
			String status = givenStatus;
			if ("init".equals(code)) {
				
				// For example, markError("init","a") then markError("init","b") leave "a|b|".
				// markEnd("init",120) then records data "a|b|" with status fail and duration 120,
				// and clears the buffer. A success mark keeps status success, and an init fail
				// mark matches neither branch and is recorded as given.
				if (STATUS_END.equals(status) || STATUS_SUCCESS.equals(status)) {
					data = pendingErrors;
					pendingErrors = "";
					if (STATUS_END.equals(status)) {
						status = STATUS_FAIL;
					}
				} else if (STATUS_ERROR.equals(status)) {
					// A reason already contained in the buffer, even as a substring, is not added
					// again; error marks for init never produce an event themselves.
					if (!pendingErrors.contains(data)) {
						pendingErrors += data + "|";
					}
					return;
				}

			}

			LogEvent logEvent = new LogEvent(category, logType, tag, module,
					code, data, detail, scheduled, status, duration,gameID);

			if (!initialized) {
				// 尚未完成初始化，加入队列
				pendingEvents.add(logEvent);
			} else {
				dispatch(logEvent);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private final AppenderFactory multiAppenderFactory = new AppenderFactory();
	private final FormatterSelector formatterSelector = new FormatterSelector();

	/**
	 * If there is no formatter for the type, the event is silently dropped; type 4 uses appendNow,
	 * and every other type uses append.
	 */
	void dispatch(LogEvent logEvent) {
		Appender appender = multiAppenderFactory.createAppender(context,
				logEvent);
		if (appender != null) {
			Formatter formatter = formatterSelector.getFormatter(logEvent
					.getType());
			if (formatter != null) {
				appender.setFormatter(formatter);
				if (logEvent.getType() == 4) {
					appender.appendNow(context, logEvent);
				} else {
					appender.append(context, logEvent);
				}

			}
		}
	}

	/**
	 * 初始化日志子系统
	 * 
	 */
	public static void init(String folderName) {
		try {
			// A folder already set up returns at once; one whose setUp failed is removed and set
			// up again.
			if (initializedFolders.containsKey(folderName)) {
				Boolean isLoad = initializedFolders.get(folderName);
				if (isLoad.booleanValue())	
					return;
				else 
					initializedFolders.remove(folderName);
			}
			instance.setUp(folderName);
			initializedFolders.put(folderName, true);
		} catch (Throwable t) {
			t.printStackTrace();
			// Recorded as false so that a later init for this folder retries.
			initializedFolders.put(folderName, false);
		} 
	}

	protected  void setUp(String folderName) {
		pendingErrors = "";
		// Read before the proxy is built; DefaultSystemInfo returns this static on each call.
		CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
				
	    // The proxy must be set before the file work below, because the internal log path comes
	    // from its context.
	    context.setSystemProxy(new DefaultSystemInfo());
		context.setLogFolderName(folderName);
		LogConfig config = new LogConfig(CommonVars.context);
		context.setLogConfig(config);
		LogFileManager.setUploader(new EnabledFilter(true));
		
		Date now = new Date();
		// Runs on the caller's thread. Files matched by the age filter against the configured
		// maximum age are deleted, then files matched by the offset filter are uploaded if the
		// network is up.
		LogFileManager.deleteAndUpload(context, new FileAgeFilter(now,context.getConfig().getMaxFileAge()),new FileOffsetFilter(now,0));
		// Queued behind every record task already submitted, so those events reach pendingEvents
		// first and are dispatched here in order.
		logExecutor.execute(new Runnable() {		
			@Override
			public void run() {
				try {
					// Holding the same monitor as record keeps any new event from slipping in
					// between the flush and the setting of initialized.
					synchronized (Logger.this) {
						for (LogEvent logEvent : pendingEvents) {
							dispatch(logEvent);
						}
						pendingEvents.clear();
						initialized = true;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		
	}
	
	public static synchronized String getSdkCI(Context context){
		String sdkCI = context.getSharedPreferences("cn.uc.gamesdk.pref",
				Context.MODE_PRIVATE).getString("cn.uc.gamesdk.ci", "");
		// A null or empty result is returned as an empty string, never as null.
		if (TextUtils.isEmpty(sdkCI))
			sdkCI = "";
		return sdkCI;
	}

	/**
	 * Each getter reads the CommonVars static at call time, so later changes to those fields are
	 * seen; the storage sizes are recomputed through StorageUtil on every call.
	 */
	static class DefaultSystemInfo implements LogContext.SystemInfo {



		@Override
		public String getUserId() {
			return CommonVars.USER_ID;
		}

		@Override
		public String getEquipmentImei() {
			return CommonVars.EQUIPMENT_IMEI;
		}

		@Override
		public String getSimIccid() {
			return CommonVars.SIM_ICCID;
		}

		@Override
		public String getNetworkType() {
			return CommonVars.NETWORK_TYPE;
		}

		@Override
		public String getPhoneImsi() {
			return CommonVars.PHONE_IMSI;
		}

		@Override
		public String getSimOperator() {
			return CommonVars.SIM_OPERATOR;
		}

		@Override
		public String getEquipmentMac() {
			return CommonVars.EQUIPMENT_MAC;
		}

		@Override
		public String getPhoneNumber() {
			return CommonVars.PHONE_NUMBER;
		}

		@Override
		public String getEquipmentOs() {
			return CommonVars.EQUIPMENT_OS;
		}

		@Override
		public String getEquipmentOsName() {
			return CommonVars.EQUIPMENT_OS_NAME;
		}

		@Override
		public String getEquipmentModel() {
			return CommonVars.EQUIPMENT_MODEL;
		}

		@Override
		public String getChannelId() {
			return CommonVars.CHANNEL_ID;
		}

		@Override
		public String getGameId() {
			return CommonVars.GAME_ID;
		}

		@Override
		public String getGameBizId() {
			return CommonVars.GAME_BIZ_ID;
		}

		@Override
		public String getGameSdkVer() {
			return CommonVars.GAME_SDK_VER;
		}

		@Override
		public String getGameSdkCi() {
			return CommonVars.GAME_SDK_CI;
		}

		@Override
		public String getSdkVersion() {
			return CommonVars.SDK_VERSION;
		}
		@Override
		public long getInternalStorageSize() {
			return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
		}
		@Override
		public long getExternalStorageSize() {
			return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
		}


		@Override
		public Context getContext() {

			return CommonVars.context;
		}


		@Override
		public String getUtdid() {
			
			return CommonVars.UTDID;
		}

		@Override
		public String getUcid() {
			
			return CommonVars.UCID;
		}
		
	}

}
