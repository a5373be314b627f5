/*
 * Fans each log event out to a list of appenders in list order, for both queued and immediate
 * appends. It also pushes one formatter to itself and to every member.
 */
package cn.uc.paysdk.log.appender;

import cn.uc.paysdk.log.Appender;
import cn.uc.paysdk.log.Formatter;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.util.List;

public class AppenderGroup extends BaseAppender {

	private List<Appender> appenders;

	public AppenderGroup(List<Appender> appenders) {
		this.appenders = appenders;
	}

	@Override
	public void setFormatter(Formatter formatter) {
		super.setFormatter(formatter);
		if (appenders != null) {
			for (Appender appender : appenders) {
				appender.setFormatter(formatter);
			}
		}
	}

	@Override
	public void append(LogContext context, LogEvent logEvent) {
		// Members are called one after another, so an exception from one stops the rest from
		// receiving the event.
		for (Appender appender : appenders) {
			appender.append(context, logEvent);
		}
	}
	
	public List<Appender> getAppenders() {
		return appenders;
	}

	@Override
	public void appendNow(LogContext context, LogEvent logEvent) {
		// Same order as append, but each member writes on the caller's thread.
		for (Appender appender : appenders) {
			appender.appendNow(context, logEvent);
		}
	}

}
