/*
 * Reduces a stream of time series points to at most one merged point per time step once enough
 * points arrive. addData passes each point to a single Group, which buffers points. After the
 * count reaches the range's pointCount, the Group merges each completed step-aligned bucket with
 * TimeSeriesData.compress. If fewer than pointCount points arrived, getResult returns the raw
 * points unchanged; otherwise it returns the merged points plus the still-open bucket merged as
 * one.
 */
package com.norrolix.dem.server.service.timeseries;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.dem.client.model.TimeSeriesRange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimeSeriesCompress<T> {
	public static final String GROUP_FIELD_EMPTY = "GROUP_FIELD_EMPTY";

	protected TimeSeriesRange timeRange;
	protected String groupField;
	protected Group cache;
	protected List<T> results;
	protected long realDataTotalCount;

	public TimeSeriesCompress(TimeSeriesRange timeRange) {
		super();
		this.timeRange = timeRange;
		cache = new Group();
		results = new ArrayList<T>();
		realDataTotalCount = 0;
	}

	public void addData(TimeSeriesData timeSeriesData) {
		if (timeSeriesData == null)
			return;
		cache.addData(timeSeriesData);
		realDataTotalCount++;
	}

	/**
	 * 获得压缩后的数据，每个时间点对应一个数据
	 */
	public List<T> getResult() {
		Group group = cache;
		if (group.realTotalCount < timeRange.pointCount()) {
			for (TimeSeriesData timeSeriesData : group.datas) {
				results.add((T) timeSeriesData);
			}
		} else {
			if (group.datas.size() > 0)
				group.results.add(group.doCompress(group.datas));
			results.addAll(group.results);
		}
		group.datas.clear();
		return results;
	}

	protected Group newGroup() {
		return new Group();
	}

	class Group {
		List<TimeSeriesData> datas;
		List<T> results;
		long firstTime;
		long currentTime;
		long realTotalCount;

		Group() {
			realTotalCount = 0;
			datas = new ArrayList<TimeSeriesData>();
			results = new ArrayList<T>();
			firstTime = 0;
			currentTime = 0;
		}

		protected void addData(TimeSeriesData data) {
			datas.add(data);
			realTotalCount++;
			currentTime = data.getTs();
			if (firstTime == 0)
				firstTime = roundDown(currentTime);
			checkCompress();
		}

		protected void checkCompress() {
			if (realTotalCount < timeRange.pointCount()) {
				return;
			}
			if (currentTime - firstTime < timeRange.stepInMillis()) {
				return;
			}
			List<TimeSeriesData> tempGroupDatas = new LinkedList<TimeSeriesData>();
			int removeIndex = 0;
			// Closes one bucket each time a point crosses firstTime + step. For example, with a
			// step of 60000 and times 10000, 50000, 70000 and 130000, it gives merged points
			// stamped 60000 and 120000, and 130000 stays buffered.
			for (int i = 0; i < datas.size(); i++) {
				TimeSeriesData data = datas.get(i);
				long currentTime = data.getTs();
				if (currentTime < firstTime + timeRange.stepInMillis()) {
					tempGroupDatas.add(data);
				} else {
					if (tempGroupDatas.size() > 0) {
						results.add(doCompress(tempGroupDatas));
						tempGroupDatas.clear();
					}
					firstTime = roundDown(currentTime);
					tempGroupDatas.add(data);
					removeIndex = i;
				}
			}
			// Only the last bucket's points are kept, and they stay buffered until a later point
			// or getResult closes them.
			if (removeIndex > 0)
				datas = datas.subList(removeIndex, datas.size());
			if (datas.size() > 0) {
				firstTime = roundDown(datas.get(0).getTs());
			}
		}

		protected T doCompress(List<TimeSeriesData> tempDatas) {
			TimeSeriesData retDataPoint = null;
			for (TimeSeriesData dataPoint : tempDatas) {
					if (retDataPoint == null) {
						retDataPoint = dataPoint;
						continue;
					}
					retDataPoint = retDataPoint.compress(dataPoint);
			}
			// The merged point is stamped with the bucket's end time and carries both bounds.
			// firstTime must still hold that bucket's start when this runs.
			retDataPoint.setTs(firstTime + timeRange.stepInMillis());
			retDataPoint.setCompressed(true);
			retDataPoint.setCompressBeginTime(firstTime);
			retDataPoint.setCompressEndTime(firstTime + timeRange.stepInMillis());
			return (T) retDataPoint;

		}
	}

	/**
	 * For example, 125000 with a step of 60000 gives 120000.
	 */
	protected long roundDown(long time) {
		return ((time) / timeRange.stepInMillis()) * timeRange.stepInMillis();
	}

}
