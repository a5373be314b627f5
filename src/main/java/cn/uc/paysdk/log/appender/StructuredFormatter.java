/*
 * A batch formatter that marks every batch with type 3, the mark type.
 */
package cn.uc.paysdk.log.appender;

/**
 * 打点日志(mark)的格式
 */
public class StructuredFormatter extends JsonBatchFormatter {

    public StructuredFormatter() {
        super(3);
    }
}
