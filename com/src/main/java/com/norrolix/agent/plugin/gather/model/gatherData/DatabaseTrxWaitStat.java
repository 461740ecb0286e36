/*
 * Holds the transaction-wait samples from one database gathering pass and exposes how many there
 * are as the count that compression compares against a following record.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.util.List;

public class DatabaseTrxWaitStat extends BaseGatherData {
    private static final long serialVersionUID = -8119953838470933382L;
    public static final String FIELD_TOTAL_COUNT = "totalCount";
    /**
     * 事务等待采样记录
     */
    public List<DatabaseTrxWait> trxWaitList;

    @Override
    public String getResType() {
        return "DB";
    }

    @Override
    public int getDataType() {
        return 64;
    }

    /**
     * 获取活动事务数量
     */
    public long getTotalCount() {
        // Counts the sampled waits; a null list counts as zero, so a record with no samples still
        // compresses without error.
        return trxWaitList == null ? 0 : trxWaitList.size();
    }

    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) {
            return this;
        }
        // The argument must also be a DatabaseTrxWaitStat, or this cast throws ClassCastException.
        DatabaseTrxWaitStat nextData = (DatabaseTrxWaitStat) data;
        long max = calc(Aggregation.MAX, getTotalCount(),
                nextData.getTotalCount(), FIELD_TOTAL_COUNT,
                nextData);
        incrementPoint();
        // Keeps this record when the MAX result from calc equals its own count, so a tie keeps
        // this one; otherwise the following record is returned, and incrementPoint has run on this
        // instance in both cases.
        return max == getTotalCount() ? this : nextData;
    }

}
