/*
 * Single-instance enum holding a debug flag and the game's ParamInfo. Both setters return the
 * instance so calls can chain, as in GameParams.INSTANCE.setDebug(true).setGameParams(p).
 */
package cn.tornevia.sdk.shell.param;

import cn.tornevia.sdk.shell.open.ParamInfo;

/**
 * 游戏设置的全局参数
 */
public enum GameParams {
    INSTANCE;

    private boolean debug;
    private ParamInfo gameParams;

    public GameParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GameParams setGameParams(ParamInfo gameParams) {
        this.gameParams = gameParams;
        return this;
    }
}
