/*
 * Writes log events as encrypted JSON text to a named file in the external or internal log
 * directory. append queues the write on a shared file executor, while appendNow writes on the
 * caller's thread. writeLog picks the first directory whose free space exceeds its configured
 * minimum. If neither qualifies, it deletes log files more than one day old and retries once; only
 * if the retry also finds no space does it hand the event to the network appender. After a write,
 * when the filter accepts the path and an uploader is set, old files are trimmed, the file is
 * renamed to its upload name, and the uploader receives the new path.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.Appender;
import cn.uc.paysdk.log.FileUploader;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFileManager;
import cn.uc.paysdk.log.file.LogUtil2;
import cn.uc.paysdk.log.file.RuntimeInfoCollector;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends BaseAppender {

    private static final String TAG = "FileAppender";

    /**
     * Static, so every FileAppender shares it, and setExecutor swaps it for all instances.
     */
    private static Executor executor = LogContext.FILE_EXECUTOR;

    private Filter filter;
    private Appender networkAppender;
    /**
     * Holds only a name; writeLog joins it to whichever directory it picks, so files with this
     * name can exist under both directories.
     */
    String fileName;

    private FileUploader logUploader;

    static void setExecutor(Executor exector) {
        FileAppender.executor = exector;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setNetworkAppender(Appender networkAppender) {
        this.networkAppender = networkAppender;
    }

    public void setUploader(FileUploader logUploader) {
        this.logUploader = logUploader;
    }

    public FileUploader getUploader() {
        return logUploader;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void append(final LogContext context, final LogEvent logEvent) {
        // Exceptions are caught inside the task, so a failed write never reaches the executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeLog(context, true, logEvent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void appendNow(LogContext context, LogEvent logEvent) {
        try {
            writeLog(context, true, logEvent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * clear is true on the first call and false on the single retry, which limits the recursion to
     * two levels.
     */
    private void writeLog(LogContext context, boolean clear, LogEvent logEvent) {
        String dirPath = null;

        //SDcard空间处理
        String extPath = context.getExternalLogPath();
        if (extPath != null) {
            long extAvailable = context.getSystemProxy().getExternalStorageSize();
            long extLimit = context.getConfig().getExternalMinFreeSize();
            // The comparison is strict, so free space exactly equal to the limit does not qualify.
            if (extAvailable > extLimit) {
                dirPath = extPath;
            }
        }

        // Internal storage is tried only when the external path is absent or short of space.
        if (dirPath == null) {
            //内部存储
            String intPath = context.getInternalLogPath();
            if (intPath != null) {
                long intAvailable = context.getSystemProxy().getInternalStorageSize();
                long intLimit = context.getConfig().getInternalMinFreeSize();
                if (intAvailable > intLimit) {
                    dirPath = intPath;
                }
            }
        }

        if (dirPath == null) {
            Log.w(TAG, "\u6ca1\u6709\u53ef\u7528\u5b58\u50a8\u7a7a\u95f4");
            //清理一次旧的日志
            if (clear) {
                Log.d(TAG, "\u5f00\u59cb\u65e7\u65e5\u5fd7\u68c0\u67e5\u5220\u9664");
                // Deletes files whose name date is more than one day before now, then retries with
                // clearing turned off.
                LogFileManager.deleteFiles(context, new FileOffsetFilter(new Date(), 1));

                writeLog(context, false, logEvent);

            } else if (networkAppender != null) {
                //重试清除后依旧无法有效的写入日志，则通过网络发送
                networkAppender.append(context, logEvent);
            }

            return;
        }

        String filePath = dirPath + File.separator + this.fileName;

        // formatEvent returns null for a missing message and an empty string on encryption
        // failure; both cases skip the write.
        String data = formatEvent(logEvent);
        if (!TextUtils.isEmpty(data)) {
            LogUtil2.writeLog(filePath, data);

            // The filter sees the path after this write. Without an uploader, the file is never
            // renamed here.
            if (filter != null && filter.accept(filePath) && logUploader != null) {
                LogFileManager.trimOldFiles(context);

                // 原文件路径
                String source = filePath;
                String dest = LogUtil2.buildUploadName(filePath);
                File oldFile = new File(source);
                File newFile = new File(dest);
                // If the rename fails, the upload is skipped and the file keeps its original name
                // for later writes.
                if (oldFile.renameTo(newFile)) {
                    logUploader.upload(dest);
                } else {
                    Log.e(TAG, "\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25 from:" + source + " to:" + dest);
                }
            }
        }
    }

    /**
     * Builds one JSON object from the event's fields, using the shared application context for the
     * network type and runtime info, then encrypts its text.
     */
    private String formatEvent(LogEvent logEvent) {
        JSONObject exObject = new JSONObject();
        String data = null;
        // A null event, or one with an empty message, yields null rather than an empty string.
        if (logEvent != null && !TextUtils.isEmpty(logEvent.getMessage())) {
            //错误日志
            String className = logEvent.getClassName() + "_" + logEvent.getMethodName();
            try {
                exObject.put("class", className);
                exObject.put("msg", logEvent.getMessage());
                exObject.put("detail", logEvent.getDetail());
                exObject.put("code", logEvent.getCode());
                exObject.put("level", logEvent.getLevel());

                exObject.put("errtime", logEvent.getTime());
                exObject.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));
                exObject.put("duration", logEvent.getDuration());
                // In integration mode a missing game id is filled from the global one, which also
                // modifies the event object itself.
                if (CommonVars.INTEGRATION_MODE == 1) {
                    if (TextUtils.isEmpty(logEvent.getGameId())) {
                        logEvent.setGameId(CommonVars.GAME_ID);
                    }
                    exObject.put("gameid", logEvent.getGameId());
                }

                //级别为4、6、7的日志附带运行时信息
                if (4 == logEvent.getLevel() || 6 == logEvent.getLevel() || 7 == logEvent.getLevel()) {
                    if (6 == logEvent.getLevel() || 7 == logEvent.getLevel()) {
                        TraceRecord.SEND = true;
                    }

                    exObject.put("runtime", new RuntimeInfoCollector().collect(CommonVars.context));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            data = encrypt(exObject.toString());
        }

        return data;
    }

}
