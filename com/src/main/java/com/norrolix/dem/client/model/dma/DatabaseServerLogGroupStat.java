/*
 * Time-series sample of how many instance log entries of each level (info, warn, error, fatal)
 * were counted for one database. compress folds the following sample into this one by summing the
 * four counters and counting one more merged point.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;

/**
 * 数据库运行日志{@code v$instance_log_history}统计
 */
public class DatabaseServerLogGroupStat extends TimeSeriesData implements
		Serializable {
	private static final long serialVersionUID = 8002981348253122855L;

	/**
	 * Help text shown with the chart. It states that the data comes from querying
	 * v$instance_log_history.
	 */
	public static final String HELP_CONTENT_SERVER_LOG = "显示数据库运行日志的历史数据，数据由查询v$instance_log_history计算获取";

	/**
	 * Field names passed to calc alongside each matching counter.
	 */
	public static final String FIELD_INFO_COUNT = "infoCount";
	public static final String FIELD_WARN_COUNT = "warnCount";
	public static final String FIELD_ERROR_COUNT = "errorCount";
	public static final String FIELD_FATAL_COUNT = "fatalCount";

	public long dbId; // 数据库ID
	public int logLevelInfoCount; // 信息级日志个数
	public int logLevelWarnCount; // 警告级别日志
	public int logLevelErrorCount; // 错误级别日志
	public int logLevelFatalCount; // 致命级别日志

	/**
	 * Mutates and returns this object. A null argument returns this unchanged. Otherwise data must
	 * be this class, each counter is summed, so warn counts of 2 and 3 give 5, and dbId is left as
	 * is.
	 */
	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null)
			return this;

		DatabaseServerLogGroupStat nextData = (DatabaseServerLogGroupStat) data;

		logLevelInfoCount = calc(Aggregation.SUM, logLevelInfoCount,
				nextData.logLevelInfoCount, FIELD_INFO_COUNT, nextData);
		logLevelWarnCount = calc(Aggregation.SUM, logLevelWarnCount,
				nextData.logLevelWarnCount, FIELD_WARN_COUNT, nextData);
		logLevelErrorCount = calc(Aggregation.SUM, logLevelErrorCount,
				nextData.logLevelErrorCount, FIELD_ERROR_COUNT, nextData);
		logLevelFatalCount = calc(Aggregation.SUM, logLevelFatalCount,
				nextData.logLevelFatalCount, FIELD_FATAL_COUNT, nextData);
		// Records that one more sample has been merged into this point.
		incrementPoint();

		return this;
	}
}
