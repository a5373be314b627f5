/*
 * Chooses where one log event goes. A console appender is always included. If the event's level
 * passes the level table against the configured upload level, types 1, 2, 4 and 5 also get a
 * filtered file appender that carries a network appender, and type 3 gets a network appender
 * alone. A single appender is returned as is, and several are wrapped in an AppenderGroup.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.appender.AnyFilter;
import cn.uc.paysdk.log.appender.AppenderGroup;
import cn.uc.paysdk.log.appender.ChannelFilter;
import cn.uc.paysdk.log.appender.ConsoleAppender;
import cn.uc.paysdk.log.appender.EnabledFilter;
import cn.uc.paysdk.log.appender.FileAppender;
import cn.uc.paysdk.log.appender.Filter;
import cn.uc.paysdk.log.appender.GameIdFilter;
import cn.uc.paysdk.log.appender.LevelUploadFilter;
import cn.uc.paysdk.log.appender.NetworkAppender;
import cn.uc.paysdk.log.file.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class AppenderFactory {

	public Appender createAppender(LogContext context, LogEvent logEvent) {
		LogConfig config = context.getConfig();
		// 判断log 级别是否在需要记录的级别内
		
		List<Appender> appenders = new ArrayList<Appender>();
		appenders.add(new ConsoleAppender());
		
		// This gates on the event's level against the configured upload level. For example, level
		// 5 with upload level 2 reads LEVEL_TABLE[5][2] = 1 and passes, while level 3 with upload
		// level 2 reads 0 and leaves only the console appender.
		if(isLevelEnabled(logEvent.getLevel(), config.getUploadLevel())) {
			if (logEvent.getType() == 2 || logEvent.getType() == 1
					|| logEvent.getType() == 4
					|| logEvent.getType() == 5) {
				Filter filter = null;
				String fileName = LogUtil2.buildLogFileName(logEvent.getType());
				// Types 2 and 4 filter by the configured game id, and types 1 and 5 by the
				// configured level-upload value, so every type reaching here sets a filter.
				if (logEvent.getType() == 2
						|| logEvent.getType() == 4) {
					filter = new GameIdFilter(config.getGameId());
				} else if (logEvent.getType() == 1 
						|| logEvent.getType() == 5) {					
					filter = new LevelUploadFilter(
							config.getLevelUploadValue());
				}
				if (filter != null) {
					// The type-specific filter is combined with a ChannelFilter built from the
					// event's upload-now flag.
					filter = new AnyFilter()
						.accept(new ChannelFilter(logEvent.isUploadNow()))
						.accept(filter);
					FileAppender fileAppender = new FileAppender();
					fileAppender.setEncoder(LogContext.M9_LOG_ENCODER);
					fileAppender.setFilter(filter);
					fileAppender.setUploader(new EnabledFilter(true));
					fileAppender.setFileName(fileName);
					NetworkAppender networkAppender = new NetworkAppender();
					networkAppender.setEncoder(LogContext.M9_LOG_ENCODER);
					fileAppender.setNetworkAppender(networkAppender);
					
					appenders.add(fileAppender);
				}
			} 
			else if (logEvent.getType() == 3) {	
				NetworkAppender networkAppender = new NetworkAppender();
				networkAppender.setEncoder(LogContext.M9_LOG_ENCODER);
				appenders.add(networkAppender);
			} 
		}

		if (appenders.size() == 0) {
			return null;
		} else if (appenders.size() == 1) {
			return appenders.get(0);
		} else {
			return new AppenderGroup(appenders);
		}
	}

	/**
	 * Rows are indexed by log level and columns by upload level; isLevelEnabled only ever reads
	 * rows 1 to 7.
	 */
	private static final int[][] LEVEL_TABLE = /* log级别表 */{
			{ 0, 0, 0, 0, 0 }, 
			{ 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0 }, 
			{ 0, 1, 0, 1, 1 }, //3
			{ 0, 1, 0, 1, 1 }, //4
			{ 0, 0, 1, 1, 1 }, //5
			{ 0, 1, 0, 1, 1 }, //6 
			{ 0, 1, 0, 1, 1 }, //7
			{ 0, 0, 0, 0, 0 }};

	/**
	 * 判断log是否是需要上传的
	 */
	static boolean isLevelEnabled(int logLevel,int logUploadLevel) {
		return logLevel > 0 && logLevel < 8 && logUploadLevel >= 0
				&& logUploadLevel <= 4
				&& LEVEL_TABLE[logLevel][logUploadLevel] == 1;
	}


}
