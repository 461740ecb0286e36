/*
 * Gather payload for wait events, typed DB/30, whose event count is always the current list size,
 * or 0 for a null list.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.List;

/**
 * 等待事件
 *
 */
public class DatabaseEventStat extends BaseGatherData {

    private static final long serialVersionUID = 6670166273637588174L;
    public static final String FIELD_TOTAL_COUNT = "totalCount";

    public DatabaseEventStat() {

    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 30;
    }

    public List<DatabaseEvent> eventList;

    public int getEventCount() {
        return eventList == null ? 0 : eventList.size();
    }

    /**
     * Null input returns this without counting a point. Otherwise calc with Aggregation.MAX runs
     * over both list sizes. This object is kept when the result equals its own size; otherwise
     * nextData is returned whole. incrementPoint has already run on this object even when nextData
     * is returned.
     */
    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) {
            return this;
        }
        DatabaseEventStat nextData = (DatabaseEventStat) data;
        long max = calc(Aggregation.MAX, this.getEventCount(), nextData.getEventCount(), FIELD_TOTAL_COUNT, nextData);
        incrementPoint();
        if (max != this.getEventCount()) {
            return nextData;
        } else {
            return this;
        }
    }
}
