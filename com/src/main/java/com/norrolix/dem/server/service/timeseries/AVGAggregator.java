/*
 * Keeps a running mean of Double, Integer or Long values as they arrive one at a time, and hands
 * other value types, such as Maps, to the base Aggregator.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData.Aggregation;

public class AVGAggregator extends Aggregator {
	protected AVGAggregator() {
		super(Aggregation.AVG);
	}

	@Override
	public Aggregator addDataPoint(TimeSeriesData dataPoint, Object value) {
		if (value == null)
			return this;
		if (value.getClass() == Double.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				return this;
			}
			double doubleValue = (Double) value;
			// Updates the mean without storing a sum, as old*(n-1)/n + x/n. For example, a mean of
			// 4 after two values plus 10 as the third gives 8/3 + 10/3 = 6.
			double avgValue = ((Double) retValue) * (((double) (count - 1)) / count) + doubleValue / (count);
			retValue = avgValue;
		} else if (value.getClass() == Integer.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				return this;
			}
			int intValue = (Integer) value;
			// Integer and long means are truncated after every step, so 1 followed by 2 yields 1,
			// not 1.5.
			int avgValue = (int) (((Integer) retValue) * (((double) (count - 1)) / count) + ((double) intValue) / (count));
			retValue = avgValue;
		} else if (value.getClass() == Long.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				return this;
			}
			long longValue = (Long) value;
			long avgValue = (long) (((Long) retValue) * (((double) (count - 1)) / count) + ((double) longValue) / (count));
			retValue = avgValue;
		} else {
			super.addDataPoint(dataPoint, value);
		}
		return this;
	}
}
