/*
 * Maps a log type number to one of five formatter instances, created once per selector and reused
 * for every event; any other type yields null, and Logger.dispatch then drops the event.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.AnrLogFormater;
import cn.uc.paysdk.log.appender.CompactFormatter;
import cn.uc.paysdk.log.appender.DetailFormatter;
import cn.uc.paysdk.log.appender.StructuredFormatter;
import cn.uc.paysdk.log.appender.UploadJsonFormatter;

public class FormatterSelector {
	Formatter simpleFormatter = new UploadJsonFormatter();
	Formatter compactFormatter = new CompactFormatter();
	Formatter jsonFormatter = new StructuredFormatter();
	Formatter detailFormatter = new DetailFormatter();
	Formatter stackFormatter = new AnrLogFormater();
	public Formatter getFormatter(int logType) {

		switch (logType) {
		case 1:
			return simpleFormatter;
		case 2:
			return compactFormatter;
		case 3:
			return jsonFormatter;
		case 4:
			return detailFormatter;
		case 5:
			return stackFormatter;
		default:
		}

		return null;
	}
}
