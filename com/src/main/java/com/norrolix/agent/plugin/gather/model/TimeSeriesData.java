/*
 * A timestamped sample that can also stand for several raw samples merged into one. Merging folds
 * a later point into this one: compress counts the merged point, and subclasses combine each
 * metric through calc, which keeps the max, min, running mean or sum and, for max and min, records
 * whose timestamp the kept value came from. Begin, end and per-metric real times fall back to ts
 * when unset, so a point that was never merged answers with its own time.
 */
package com.norrolix.agent.plugin.gather.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TimeSeriesData implements Serializable {

    /**
     * Ways to merge a metric; calc handles only SUM, MIN, MAX and AVG.
     */
    public enum Aggregation {
        SUM,
        MIN,
        MAX,
        AVG,
        COUNT,
        RANDOM; //随机选取某条数据的值

        Aggregation() {}
    }

    private static final long serialVersionUID = 5119864313007362434L;

    public static final String FIELD_TIME = "time";

    public long ts; // 时间戳
    /**
     * 该点是否是压缩得到的
     */
    private boolean compressed = false;	//该点是否是压缩得到的
    /**
     * 该点被压缩的开始时间戳，仅参与压缩计算
     */
    private long compressBeginTime;	//该点被压缩的开始时间戳，仅参与压缩计算
    /**
     * 该点被压缩的截止时间戳，仅参与压缩计算
     */
    private long compressEndTime;	//该点被压缩的截止时间戳，仅参与压缩计算
    /**
     * 各指标压缩对应的实时点的时间
     */
    private HashMap<String, Long> compressRealTimes = new HashMap<String, Long>();	//压缩对应的实时点的时间
    /**
     * 该点参与压缩计算的实时数据点数目
     */
    private long compressRealPointCount;	//该点参与压缩计算的实时数据点数目
    /**
     *  时间戳列表。原始点的时间戳
     */
    private List<Long> realInfoList;	//时间戳列表。原始点的时间戳

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public TimeSeriesData() {}

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getTs() {
        return ts;
    }

    public List<Long> getRealInfoList() {
        return realInfoList;
    }

    public void setRealInfoList(List<Long> realInfoList) {
        this.realInfoList = realInfoList;
    }

    /**
     * Zero or negative counts as unset and falls back to ts, e.g. begin time 0 with ts 1000 gives
     * 1000; getCompressEndTime works the same way.
     */
    public long getCompressBeginTime() {
        return compressBeginTime > 0 ? compressBeginTime : ts;
    }

    /**
     * 压缩时调用一次初始化第一次的开始时间
     */
    public void setCompressBeginTime(long beginTime) {
        this.compressBeginTime = beginTime;
    }

    public long getCompressEndTime() {
        return compressEndTime > 0 ? compressEndTime : ts;
    }

    public void setCompressEndTime(long endTime) {
        this.compressEndTime = endTime;
    }

    /**
     * With an empty map or no entry for the field it answers ts, so a point never merged reports
     * its own time.
     */
    public Long getCompressRealTime(String fieldName) {
        if (compressRealTimes == null || compressRealTimes.size() == 0) {
            return this.getTs();
        }

        if (compressRealTimes.containsKey(fieldName)) {
            return compressRealTimes.get(fieldName);
        }
        return this.getTs();
    }

    /**
     * Rebuilds the map if it is null, then adds or overwrites the field's entry.
     */
    public void setCompressRealTime(String fieldName, long compressRealTime) {
        if (compressRealTimes == null) {
            compressRealTimes = new HashMap<String, Long>();
        }
        compressRealTimes.put(fieldName, compressRealTime);
    }

    /**
     * 将当前点与新的点进行压缩计算
     * 需要子类覆盖该方法！
     */
    public TimeSeriesData compress(TimeSeriesData data) {
        // The base version only counts the point and keeps this object's values; it returns this,
        // so the merged result is the caller's own point.
        incrementPoint();

        return this;
    }

    public void incrementPoint() {
        compressRealPointCount++;
    }

    /**
     * MAX and MIN keep currentValue on a tie and store this ts for fieldName, else nextValue and
     * nextData's ts. AVG treats currentValue as the mean of compressRealPointCount points: count
     * 2, current 3, next 6 gives 3·2/3 + 6/3 = 4; with count 0 it returns nextValue. SUM adds;
     * COUNT, RANDOM and null throw RuntimeException.
     */
    public double calc(Aggregation agr, double currentValue, double nextValue, String fieldName, TimeSeriesData nextData) {
        if (agr == Aggregation.MAX) {
            if (currentValue >= nextValue) {
                compressRealTimes.put(fieldName, this.getTs());
                return currentValue;
            } else {
                compressRealTimes.put(fieldName, nextData.getTs());
                return nextValue;
            }
        } else if (agr == Aggregation.MIN) {
            if (currentValue <= nextValue) {
                compressRealTimes.put(fieldName, this.getTs());
                return currentValue;
            } else {
                compressRealTimes.put(fieldName, nextData.getTs());
                return nextValue;
            }
        } else if (agr == Aggregation.AVG) {
            double avg = 0;
            avg = currentValue * ((double) compressRealPointCount / ((double) compressRealPointCount + 1)) + nextValue / ((double) compressRealPointCount + 1);
            return avg;
        } else if (agr == Aggregation.SUM) {
            double sum = 0;
            sum = currentValue + nextValue;
            return sum;
        } else {
            throw new RuntimeException(agr + " unsupport!");
        }
    }

    /**
     * Works in double and casts back, so fractions are cut toward zero, e.g. an AVG of 4.8 returns
     * 4; the int overload does the same.
     */
    public long calc(Aggregation agr, long currentValue, long nextValue, String fieldName, TimeSeriesData nextData) {
        return (long) calc(agr, (double) currentValue, (double) nextValue, fieldName, nextData);
    }

    public int calc(Aggregation agr, int currentValue, int nextValue, String fieldName, TimeSeriesData nextData) {
        return (int) calc(agr, (double) currentValue, (double) nextValue, fieldName, nextData);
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
     * The same running-mean step as AVG in calc, weighted by the current merged-point count.
     */
    public double avg(double avg, double x) {
        return (avg * ((double) compressRealPointCount / ((double) compressRealPointCount + 1)) + x / ((double) compressRealPointCount + 1));
    }

    /**
     * Computed in double, then truncated to long.
     */
    public long avg(long avg, long x) {
        return (long) (avg * ((double) compressRealPointCount / ((double) compressRealPointCount + 1)) + x / ((double) compressRealPointCount + 1));
    }

    public long sum(long v1, long v2) {
        return v1 + v2;
    }

    public double sum(double v1, double v2) {
        return v1 + v2;
    }
}
