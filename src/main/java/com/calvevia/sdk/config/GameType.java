/*
 * The two game kinds. Configurationer picks TYPE_HTML only for game_type "html".
 */
package com.calvevia.sdk.config;

/**
 * 游戏类型：H5 或原生
 */
public enum GameType {
    TYPE_HTML,
    TYPE_NATIVE
}
