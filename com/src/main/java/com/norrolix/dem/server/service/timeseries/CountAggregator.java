/*
 * Counts non-null values and ignores their content; getResult is null until the first value
 * arrives, then returns the count as a Long.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData.Aggregation;

public class CountAggregator extends Aggregator {
	protected CountAggregator() {
		super(Aggregation.COUNT);
	}

	@Override
	public Aggregator addDataPoint(TimeSeriesData dataPoint, Object value) {
		if (value == null)
			return this;
		count++;
		retValue = count;
		return this;
	}

	@Override
	public Long getResult() {
		return (Long) retValue;
	}
}
