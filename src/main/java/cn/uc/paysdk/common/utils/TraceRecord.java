/*
 * One public mutable flag, false at start; a plain static, not volatile.
 */
package cn.uc.paysdk.common.utils;

/**
 * 追踪记录: 写入带运行时信息的严重日志后置为true
 */
public class TraceRecord {
    public static boolean SEND = false;
}
