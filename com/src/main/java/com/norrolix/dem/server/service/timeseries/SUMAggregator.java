/*
 * Adds up Double, Integer or Long values, starting the total with the first value, and sends other
 * value types, such as Maps, to the base Aggregator.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData.Aggregation;

public class SUMAggregator extends Aggregator {
	protected SUMAggregator() {
		super(Aggregation.SUM);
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
			double sum = ((Double) retValue) + doubleValue;
			retValue = sum;
		} else if (value.getClass() == Integer.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				return this;
			}
			int intValue = (Integer) value;
			// Integer and long sums follow Java's wrapping arithmetic, so a total beyond the
			// type's range wraps to the opposite sign without an error.
			int sum = ((Integer) retValue) + intValue;
			retValue = sum;
		} else if (value.getClass() == Long.class) {
			count++;
			if (retValue == null) {
				retValue = value;
				return this;
			}
			long longValue = (Long) value;
			long sum = ((Long) retValue) + longValue;
			retValue = sum;
		} else {
			super.addDataPoint(dataPoint, value);
		}

		return this;
	}
}
