/*
 * One boolean drives both roles. accept returns it for any path. upload does nothing when it is
 * false. When it is true, upload queues LogUtil2.uploadLog on LogContext.NETWORK_EXECUTOR and
 * returns without waiting for the upload.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.FileUploader;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.file.LogUtil2;

/**
 * 开关: 开启时接受所有文件, 并在网络线程上传文件(发送成功后删除)
 */
public class EnabledFilter implements Filter, FileUploader {

    private final boolean enabled;

    public EnabledFilter(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean accept(String filePath) {
        return enabled;
    }

    @Override
    public void upload(final String filePath) {
        if (!enabled) {
            return;
        }
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil2.uploadLog(filePath, true);
            }
        });
    }
}
