package cn.uc.paysdk.init;

/**
 * 与Logger相同的按Tag日志
 */
public class Logger2 extends Logger {
}
