/*
 * Holds one sample of database lock data: a list of DatabaseLock rows and four counts, reported as
 * resource type "DB" with data type 30. compress merges two samples into one. It keeps the sample
 * whose combined TID and object lock total equals the value calc returns for the MAX aggregation,
 * and it records the merge through incrementPoint.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.ArrayList;
import java.util.List;

public class DatabaseLockStat extends BaseGatherData {
	private static final long serialVersionUID = -3136869508573274116L;
	public static final String FIELD_TOTAL_COUNT = "totalCount";
	
	/**
	 * Starts as an empty list, so a new object returns an empty list rather than null until
	 * setLockList replaces it.
	 */
	private List<DatabaseLock> lockList = new ArrayList<DatabaseLock>();
	
    private long tidLockTotalCount;				// 事务锁
    private long objectLockTotalCount;		// 对象锁
    private long tidLockBlockedCount;		// 阻塞事务锁
    private long objectLockBlockedCount;	// 阻塞对象锁
	
	public List<DatabaseLock> getLockList() {
		return lockList;
	}

	public void setLockList(List<DatabaseLock> lockList) {
		this.lockList = lockList;
	}

	public long getTidLockTotalCount() {
		return tidLockTotalCount;
	}

	public void setTidLockTotalCount(long tidLockTotalCount) {
		this.tidLockTotalCount = tidLockTotalCount;
	}

	public long getObjectLockTotalCount() {
		return objectLockTotalCount;
	}

	public void setObjectLockTotalCount(long objectLockTotalCount) {
		this.objectLockTotalCount = objectLockTotalCount;
	}

	public long getTidLockBlockedCount() {
		return tidLockBlockedCount;
	}

	public void setTidLockBlockedCount(long tidLockBlockedCount) {
		this.tidLockBlockedCount = tidLockBlockedCount;
	}

	public long getObjectLockBlockedCount() {
		return objectLockBlockedCount;
	}

	public void setObjectLockBlockedCount(long objectLockBlockedCount) {
		this.objectLockBlockedCount = objectLockBlockedCount;
	}

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 30;
	}
    
    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
    	// With nothing to merge, this sample is returned unchanged and incrementPoint is not
    	// called.
    	if (data == null) {
            return this;
        }
    	
        // The cast requires data to be a DatabaseLockStat; any other TimeSeriesData type throws
        // ClassCastException.
        DatabaseLockStat nextData = (DatabaseLockStat) data;
        long max = calc(TimeSeriesData.Aggregation.MAX, this.getTidLockTotalCount() + this.getObjectLockTotalCount(), 
        		nextData.getTidLockTotalCount() + nextData.getObjectLockTotalCount(), FIELD_TOTAL_COUNT, nextData);
        incrementPoint();
        // A tie keeps this sample. For example, totals of 5 (3+2) here and 8 (4+4) in nextData,
        // with calc returning 8, make nextData the result.
        return max == (this.getTidLockTotalCount() + this.getObjectLockTotalCount()) ? this : nextData;
    }
}
