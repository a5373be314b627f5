/*
 * Takes the path of one log file and uploads that file.
 */
package cn.uc.paysdk.log;

/**
 * 日志文件上传
 */
public interface FileUploader {

    void upload(String filePath);
}
