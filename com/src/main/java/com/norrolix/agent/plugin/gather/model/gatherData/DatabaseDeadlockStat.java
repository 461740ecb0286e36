/*
 * Gather payload for deadlocks, typed DB/27, pairing a deadlock count with the deadlock records.
 * compress folds a following sample into this one: the counts go through calc with
 * Aggregation.SUM, and the two lists are concatenated.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.List;

/**
 * 死锁记录(死锁历史)
 *
 */
public class DatabaseDeadlockStat extends BaseGatherData {

    private static final long serialVersionUID = -902339521756807586L;
    
    public static final String FIELD_TOTAL_COUNT = "totalCount";

    public DatabaseDeadlockStat() {

    }

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 27;
    }

    private long deadlockCount;

    public List<DatabaseDeadlock> dbDeadlockList;
    
    

    public long getDeadlockCount() {
		return deadlockCount;
	}

	public void setDeadlockCount(long deadlockCount) {
		this.deadlockCount = deadlockCount;
	}

	/**
	 * Null input returns this without counting a point, and any other input must be a
	 * DatabaseDeadlockStat. If this list is null the other list is taken by reference; a null list
	 * on the other side leaves this list as it is.
	 */
	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null) {
            return this;
        }
        DatabaseDeadlockStat nextData = (DatabaseDeadlockStat) data;
        long sum = calc(Aggregation.SUM, this.getDeadlockCount(), nextData.getDeadlockCount(), FIELD_TOTAL_COUNT,
                nextData);
        setDeadlockCount(sum);
        if (this.dbDeadlockList == null)
            this.dbDeadlockList = nextData.dbDeadlockList;
        else if (nextData.dbDeadlockList != null)
            this.dbDeadlockList.addAll(nextData.dbDeadlockList);
        incrementPoint();
        return this;
	}
}
