/*
 * Constant names must match command name attributes exactly, since parsing uses valueOf.
 */
package cn.uc.paysdk.face;

/**
 * entry.xml中可映射到核心(core)的指令
 */
public enum Commands {
    INIT,
    PAY
}
