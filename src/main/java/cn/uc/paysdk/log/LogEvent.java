/*
 * One log entry: level, type, source class and method, code, message, detail, an upload-now flag,
 * status and duration. The timestamp is not passed in. It is taken from the wall clock when the
 * object is built, so it records when the event was created, not when it was written or sent. Only
 * gameId can change after construction, through setGameId.
 */
package cn.uc.paysdk.log;

/**
 * 一条日志事件
 */
public class LogEvent {

    /** 级别: 1 debug, 2 info, 3 warn, 4 error, 5 log/mark, 6 文件事件, 7 耗时 */
    private final int level;
    /** 类型: 1 sys, 2 stat, 3 mark, 4 fatal, 5 anr */
    private final int type;
    /**
     * JsonBatchFormatter joins this with methodName as class_method. ConsoleAppender uses it as
     * the logcat tag.
     */
    private final String className;
    private final String methodName;
    private final String code;
    private final String message;
    private final String detail;
    /** 是否立即上传 */
    private final boolean uploadNow;
    /**
     * The status text and duration value are written unchanged into the formatted JSON as "status"
     * and "duration".
     */
    private final String status;
    private final long duration;
    /**
     * Milliseconds since the epoch at construction. JsonBatchFormatter formats this value into the
     * errtime field.
     */
    private final long time = System.currentTimeMillis();
    /**
     * Not final, unlike the other fields, so a caller can fill it in after the event is built.
     */
    private String gameId;

    public LogEvent(int level, int type, String className, String methodName, String code, String message,
                    String detail, boolean uploadNow, String status, long duration, String gameId) {
        this.level = level;
        this.type = type;
        this.className = className;
        this.methodName = methodName;
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.uploadNow = uploadNow;
        this.status = status;
        this.duration = duration;
        this.gameId = gameId;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isUploadNow() {
        return uploadNow;
    }

    public String getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public long getTime() {
        return time;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
