/*
 * A batch formatter that marks every batch with type 4, the fatal type.
 */
package cn.uc.paysdk.log.appender;

/**
 * 严重日志(fatal)的格式
 */
public class DetailFormatter extends JsonBatchFormatter {

    public DetailFormatter() {
        super(4);
    }
}
