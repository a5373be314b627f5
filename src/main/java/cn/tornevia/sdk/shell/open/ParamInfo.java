/*
 * Write-only holder for a game's integer id and screen orientation; GameParams.setGameParams
 * stores it.
 */
package cn.tornevia.sdk.shell.open;

/**
 * 游戏参数
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
