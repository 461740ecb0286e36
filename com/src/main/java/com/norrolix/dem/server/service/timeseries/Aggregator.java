/*
 * Folds a stream of values into one result per aggregation. Subclasses handle scalars for SUM,
 * MAX, MIN, AVG and COUNT, and this class keeps the last value seen. A Map value fans out into one
 * child aggregator per key, all of the same type, so getResult returns a nested Map with the same
 * keys. Callers reset with begin, feed values through addDataPoint, call end, then read getResult.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData.Aggregation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class Aggregator {
	/**
	 * Children keyed by Map key. Once this map is non-empty, getResult and end work only through
	 * the children and retValue is ignored.
	 */
	protected Map<String, Aggregator> subAggregations = new HashMap<String, Aggregator>();
	protected Object retValue;
	protected long count;
	protected Aggregation type;
	protected String name;
	/**
	 * The data point behind retValue: here the last point seen, and in MAX and MIN the point
	 * holding the extreme.
	 */
	protected TimeSeriesData realData;

	protected Aggregator() {

	}

	protected Aggregator(Aggregation type) {
		this.type = type;
	}

	/**
	 * An aggregator made this way has a null type, so any Map value it receives creates base
	 * children of the same name that keep the last value.
	 */
	public static Aggregator create() {
		return new Aggregator();
	}

	/**
	 * Returns null for any type not listed, including null, so callers must handle the missing
	 * aggregator.
	 */
	public static Aggregator create(String name, Aggregation type) {
		Aggregator aggregation = null;

		if (type == Aggregation.SUM) {
			aggregation = new SUMAggregator();
		} else if (type == Aggregation.MAX) {
			aggregation = new MAXAggregator();
		} else if (type == Aggregation.MIN) {
			aggregation = new MINAggregator();
		} else if (type == Aggregation.AVG) {
			aggregation = new AVGAggregator();
		} else if (type == Aggregation.COUNT) {
			aggregation = new CountAggregator();
		} else if (type == Aggregation.RANDOM) {
			aggregation = new Aggregator(Aggregation.RANDOM);
		}
		if (aggregation != null) {
			aggregation.setName(name);
		}
		return aggregation;
	}

	public Aggregator begin() {
		count = 0;
		realData = null;
		retValue = null;
		subAggregations.clear();
		return this;
	}

	public Aggregator addDataPoint(TimeSeriesData dataPoint, Object value) {
		if (value == null)
			return this;
		if (value instanceof Map) {
			count++;
			Map valueMap = (Map) value;
			Set<Entry<String, Object>> ivalues = valueMap.entrySet();
			for (Entry<String, Object> ivalue : ivalues) {
				if (!subAggregations.containsKey(ivalue.getKey())) {
					// When create has no subclass for the type, falls back to a last-value
					// aggregator with the same type tag.
					Aggregator subAggregation = create(name, type);
					if (subAggregation == null) {
						subAggregation = new Aggregator(type);
						subAggregation.setName(name);
					}
					subAggregations.put(ivalue.getKey(), subAggregation);
				}
				subAggregations.get(ivalue.getKey()).addDataPoint(dataPoint, ivalue.getValue());
			}
			return this;
		}
		// Non-Map values overwrite the previous one, so the base class keeps the last value seen.
		count++;
		retValue = value;
		realData = dataPoint;
		return this;
	}

	public Aggregator end() {
		if (subAggregations != null && subAggregations.size() > 0) {
			Collection<Aggregator> values = subAggregations.values();
			for (Aggregator subAggregation : values) {
				subAggregation.end();
			}
			return this;
		} else {
			return this;
		}
	}

	public Object getResult() {
		if (subAggregations != null && subAggregations.size() > 0) {
			Map<String, Object> retObjs = new HashMap<String, Object>();
			Set<Entry<String, Aggregator>> entrys = subAggregations.entrySet();
			for (Entry<String, Aggregator> subAggregation : entrys) {
				retObjs.put(subAggregation.getKey(), subAggregation.getValue().getResult());
			}
			return retObjs;
		} else {
			return retValue;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long max(long v1, long v2) {
		return v1 >= v2 ? v1 : v2;
	}

	public int max(int v1, int v2) {
		return v1 >= v2 ? v1 : v2;
	}

	public double max(double v1, double v2) {
		return v1 >= v2 ? v1 : v2;
	}

	/**
	 * Uses count before it is incremented for x. For example, count 2 and avg 3 plus x 6 gives
	 * 3*2/3 + 6/3 = 4.
	 */
	public double avg(double avg, double x) {
		return avg * (((double) count) / (count + 1)) + x / (count + 1);
	}

	public long avg(long avg, long x) {
		return (long) (avg * (((double) count) / (count + 1)) + ((double) x) / (count + 1));
	}

	public long sum(long v1, long v2) {
		return v1 + v2;
	}

	public double sum(double v1, double v2) {
		return v1 + v2;
	}

	public void incrementCount() {
		count++;
	}
}
