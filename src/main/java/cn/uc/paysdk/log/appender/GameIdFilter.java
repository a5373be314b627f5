/*
 * Accepts any file path when the game id given at construction is neither null nor empty.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

/**
 * 已知游戏ID时接受(统计与严重日志按游戏上报)
 */
public class GameIdFilter implements Filter {

    private final String gameId;

    public GameIdFilter(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean accept(String filePath) {
        return !TextUtils.isEmpty(gameId);
    }
}
