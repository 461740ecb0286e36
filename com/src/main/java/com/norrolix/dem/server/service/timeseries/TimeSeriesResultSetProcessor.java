/*
 * Turns each result set row into a TimeSeriesData through the subclass's newData and returns the
 * rows as a list. The list is compressed by TimeSeriesCompress only when the filter asks for
 * compression and a compression setting is configured.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.util.DateUtil;
import com.norrolix.dem.client.model.TimeSeriesFilter;
import com.norrolix.dem.client.model.TimeSeriesRange;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class TimeSeriesResultSetProcessor<T> implements ResultSetProcessor<List<T>> {
	private TimeSeriesCompress<T> timeSeriesCompress;

	public TimeSeriesResultSetProcessor(TimeSeriesFilter filter) {
		super();
		if (filter.isCompress() && DEM.config.dem_time_series_compress.value != null) {
			// A positive last value is used as the span. Otherwise the span is the end date minus
			// the start date, both parsed as yyyy-MM-dd HH:mm:ss.
			long timeRangeInMillis = filter.getLast();
			if (timeRangeInMillis <= 0) {
				long filterStartTime = DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss");
				long filterEndTime = DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss");
				timeRangeInMillis = filterEndTime - filterStartTime;
			}
			// The configured setting picks the TimeSeriesRange for this span, and with it the step
			// and the point threshold.
			TimeSeriesRange timeRange = DEM.config.dem_time_series_compress.value.matchTimeRange(timeRangeInMillis);
			timeSeriesCompress = new TimeSeriesCompress<T>(timeRange);
		}
	}

	@Override
	public List<T> process(ResultSet rs) throws SQLException {
		if (timeSeriesCompress != null) {
			while (rs.next()) {
				timeSeriesCompress.addData(newData(rs));
			}
			return timeSeriesCompress.getResult();
		} else {
			List<T> list = new ArrayList<T>();
			while (rs.next()) {
				list.add((T) newData(rs));
			}
			return list;
		}
	}
	
	public abstract TimeSeriesData newData(ResultSet rs) throws SQLException;

}
