/*
 * A batch formatter that marks every batch it produces with type 5.
 */
package cn.uc.paysdk.log.appender;

/**
 * ANR日志(anr)的格式
 */
public class AnrLogFormater extends JsonBatchFormatter {

    public AnrLogFormater() {
        super(5);
    }
}
