/*
 * accept returns the flag given at construction for any path, so every file gets the same
 * decision.
 */
package cn.uc.paysdk.log.appender;

/**
 * 事件要求立即上传时接受
 */
public class ChannelFilter implements Filter {

    private final boolean immediate;

    public ChannelFilter(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public boolean accept(String filePath) {
        return immediate;
    }
}
