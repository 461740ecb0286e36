/*
 * Carries one archive-queue sample per archive type as a time-series point: waiting file count,
 * ready count and wait-time figures. compress folds a later sample into this one in place. The
 * aggregator can call it repeatedly over a series, so the stored values end up as the merge of
 * every folded point. Only the average wait time and the waiting count are merged; the other
 * figures keep this object's values.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

import java.io.Serializable;

public class DatabaseArchQueue extends TimeSeriesData implements Serializable {
    private static final long serialVersionUID = -3690528605867284780L;
    // API帮助文档
    public static final String HELP_CONTENT_ARCH_WAIT = "显示数据库归档等待任务数的历史数据，数据由查询v$arch_queue计算获取";
    public static final String HELP_CONTENT_ARCH_WAIT_TIME = "显示数据库归档任务平均等待时间的历史数据，数据由查询v$arch_queue计算获取";
    
    // 属性定义
    public static final String FIELD_WAIT_NUM = "waitNum";
    public static final String FIELD_AVG_WAIT_TIME = "avgWaitTime";

    private String type;// -- 类型 (归档类型 )
    private int waiting;// -- 等待归档的文件数
    private long ready;// -- 已准备好等待归档的文件数
    private int curWaitTime;// -- 当前等待时间
    private int maxWaitTime;// -- 最大等待时间
    private int avgWaitTime;// -- 平均等待时间
    private long totalWaitTime;// -- 总等待时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWaiting() {
        return waiting;
    }

    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }

    public long getReady() {
        return ready;
    }

    public void setReady(long ready) {
        this.ready = ready;
    }

    public int getCurWaitTime() {
        return curWaitTime;
    }

    public void setCurWaitTime(int curWaitTime) {
        this.curWaitTime = curWaitTime;
    }

    public int getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public int getAvgWaitTime() {
        return avgWaitTime;
    }

    public void setAvgWaitTime(int avgWaitTime) {
        this.avgWaitTime = avgWaitTime;
    }

    public long getTotalWaitTime() {
        return totalWaitTime;
    }

    public void setTotalWaitTime(long totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    /**
     * Returns this object after mutating it, and returns it unchanged for null input. Passing a
     * TimeSeriesData that is not a DatabaseArchQueue throws ClassCastException at the cast.
     */
    @Override
    public TimeSeriesData compress(TimeSeriesData data) {
        if (data == null) {
            return this;
        }
        DatabaseArchQueue nextData = (DatabaseArchQueue) data;
        
        // 压缩处理
        this.setAvgWaitTime(this.calc(TimeSeriesData.Aggregation.MAX, this.getAvgWaitTime(), nextData.getAvgWaitTime(), FIELD_AVG_WAIT_TIME, nextData));
        this.setWaiting(this.calc(TimeSeriesData.Aggregation.MAX, this.getWaiting(), nextData.getWaiting(), FIELD_WAIT_NUM, nextData));

        // 时间点数据累加
        this.incrementPoint();
        
        return this;
    }
}
