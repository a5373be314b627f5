/*
 * A batch formatter that marks every batch with type 2, the stat type.
 */
package cn.uc.paysdk.log.appender;

/**
 * 统计日志(stat)的格式
 */
public class CompactFormatter extends JsonBatchFormatter {

    public CompactFormatter() {
        super(2);
    }
}
