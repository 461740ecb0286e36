/*
 * Extends BaseItem with a locally kept task count and a linked EstimateStatistic, whose SQL text
 * or file name can stand in for the source object name.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseItem;

public class EstimateItem extends BaseItem {

    private static final long serialVersionUID = 4951866394255081808L;
    private long taskCount = 0;

    public static final int COMPATIBLE_UNKNOW = 10;
    public static final int COMPATIBLE_TOTAL = 11;
    public static final int COMPATIBLE_AFTER_TRANSFORM = 12;
    public static final int COMPATIBLE_NOT = 13;

    private EstimateStatistic estimateStatistic;

    @Override
    public long getTaskCount() {
        return taskCount;
    }

    @Override
    public void setTaskCount(long taskCount) {
        this.taskCount = taskCount;
    }

    public EstimateStatistic getEstimateStatistic() {
        return estimateStatistic;
    }

    public void setEstimateStatistic(EstimateStatistic estimateStatistic) {
        this.estimateStatistic = estimateStatistic;
    }

    @Override
    public String getSourceObjectName() {
        String sourceObjectName;
        // For item type 23 the name is the statistic's source SQL, for 24 its file name, and
        // otherwise BaseItem's value; for 23 and 24, estimateStatistic must be set first or this
        // throws NullPointerException, and an unset source SQL yields "" because it defaults to
        // empty.
        if(getItemType() == 23){
            sourceObjectName = estimateStatistic.getSourceSql();
        }else if(getItemType() == 24){
            sourceObjectName = estimateStatistic.getFileName();
        }else{
            sourceObjectName = super.getSourceObjectName();
        }
        return sourceObjectName;
    }
}
