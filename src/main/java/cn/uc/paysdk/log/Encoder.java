/*
 * Encodes and decodes log text, and decrypts single records read from log files.
 */
package cn.uc.paysdk.log;

/**
 * 日志编码器
 */
public interface Encoder {

    String encode(String input);

    String decode(String input);

    /** 解密日志文件中的一条记录 */
    String decrypt(String input);
}
