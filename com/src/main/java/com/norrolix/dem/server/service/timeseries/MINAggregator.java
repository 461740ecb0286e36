/*
 * Tracks the smallest Double, Integer or Long value and the data point that held it. Any other
 * value type, such as a Map, goes to the base Aggregator.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData.Aggregation;

public class MINAggregator extends Aggregator {
	protected MINAggregator() {
		super(Aggregation.MIN);
	}

	@Override
	public Aggregator addDataPoint(TimeSeriesData dataPoint, Object value) {
		if (value == null)
			return this;
		if (value.getClass() == Double.class) {
			count++;
			// The first numeric value becomes the minimum, with its point, without a comparison.
			if (retValue == null) {
				retValue = value;
				realData = dataPoint;
				return this;
			}
			double doubleValue = (Double) value;
			// A strict less-than keeps the earlier point on a tie, so realData names the first
			// occurrence of the minimum.
			if (doubleValue < ((Double) retValue)) {
				retValue = doubleValue;
				realData = dataPoint;
			}
		} else if (value.getClass() == Integer.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				realData = dataPoint;
				return this;
			}
			int intValue = (Integer) value;
			if (intValue < ((Integer) retValue)) {
				retValue = intValue;
				realData = dataPoint;
			}
		} else if (value.getClass() == Long.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				realData = dataPoint;
				return this;
			}
			long longValue = (Long) value;
			if (longValue < ((Long) retValue)) {
				retValue = longValue;
				realData = dataPoint;
			}
		} else {
			super.addDataPoint(dataPoint, value);
		}
		return this;
	}

}
