/*
 * Logs initialization milestones through SdkLog at info level, each stamped with the milliseconds
 * elapsed since startTime. startTime defaults to class-load time and is reset by recordInitStart,
 * so that call has to come first for accurate times. For example, a start at 1000 and a success at
 * 1350 log step "init_success" with "350ms ".
 */
package cn.uc.gamesdk.stat;

/**
 * 初始化统计: 每一步记录距初始化开始的耗时
 */
public class InitStat {
    private static final String TAG = "InitStat";
    private static long startTime = System.currentTimeMillis();

    public static void recordInitStart(long time) {
        startTime = time;
        record("init_start", "");
    }

    public static void recordPreloadStart() {
        record("preload_start", "");
    }

    public static void recordPreloadSuccess() {
        record("preload_success", "");
    }

    public static void recordInitSuccess() {
        record("init_success", "");
    }

    public static void recordInitFailure() {
        record("init_failure", "");
    }

    public static void recordInitError(String reason) {
        record("init_error", reason);
    }

    private static void record(String step, String detail) {
        SdkLog.info(TAG, step, (System.currentTimeMillis() - startTime) + "ms " + detail);
    }
}
