/*
 * Holds the log settings: file age, file count cap, upload level, record count that triggers an
 * upload, minimum free space, and game id. The limits are set when the fields are initialised and
 * have no setters, so every instance carries the same values. Only gameId comes from outside the
 * class.
 */
package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;

/**
 * 日志配置
 */
public class LogConfig {

    /** 日志文件保留天数 */
    private int maxFileAge = 7;
    /** 日志目录中最多的文件数 */
    private int maxFileNumber = 10;
    /** 上传级别(0-4), 见AppenderFactory的级别表: 3时警告、错误与统计日志都写入文件上传 */
    private int uploadLevel = 3;
    /** 一般日志文件攒够这么多条时上传 */
    private int levelUploadValue = 5;
    /** 写日志要求的最少可用空间(字节) */
    private long internalMinFreeSize = 1024 * 1024;
    /**
     * Uses the same 1 MiB (1048576 bytes) default as the internal minimum.
     */
    private long externalMinFreeSize = 1024 * 1024;
    private final String gameId;

    public LogConfig(Context context) {
        // gameId is read from CommonVars.GAME_ID once, when the object is built.
        this.gameId = CommonVars.GAME_ID;
    }

    public int getMaxFileAge() {
        return maxFileAge;
    }

    public int getMaxFileNumber() {
        return maxFileNumber;
    }

    public int getUploadLevel() {
        return uploadLevel;
    }

    public int getLevelUploadValue() {
        return levelUploadValue;
    }

    public long getInternalMinFreeSize() {
        return internalMinFreeSize;
    }

    public long getExternalMinFreeSize() {
        return externalMinFreeSize;
    }

    public String getGameId() {
        return gameId;
    }
}
