/*
 * Gather payload for important events, typed DB/65, carrying a running event count alongside the
 * event records. compress folds a following sample into this one, combining counts through calc
 * with Aggregation.SUM and concatenating lists.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.List;

/**
 * 重要事件
 *
 */
public class DatabaseDangerEventStat extends BaseGatherData {

    private static final long serialVersionUID = 6114028758613388386L;
    public static final String FIELD_TOTAL_COUNT = "totalCount";

    public DatabaseDangerEventStat() {

    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 65;
    }
    
    public List<DatabaseDangerEvent> eventList;
    
    private long eventCount;

	public long getEventCount() {
		return eventCount;
	}

	public void setEventCount(long eventCount) {
		this.eventCount = eventCount;
	}

	/**
	 * A null argument returns this without incrementPoint; any other argument must be a
	 * DatabaseDangerEventStat or the cast throws. When this list is null the other list object is
	 * adopted by reference, so later merges append into it.
	 */
	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null) {
			return this;
		}
		DatabaseDangerEventStat nextData = (DatabaseDangerEventStat) data;
		long sum = calc(Aggregation.SUM, this.getEventCount(), nextData.getEventCount(), FIELD_TOTAL_COUNT, nextData);
		setEventCount(sum);
		if (this.eventList == null) 
			this.eventList = nextData.eventList;
	    else if (nextData.eventList != null)
	    	this.eventList.addAll(nextData.eventList);
		incrementPoint();
		return this;
	}
}
