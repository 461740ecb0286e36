/*
 * Holds the time window of a time-series query in three forms: a relative span in last, start and
 * end date strings, and start and end timestamps, plus a compression flag. Nothing here reconciles
 * these forms, so readers choose which one to honor.
 */
package com.norrolix.dem.client.model;

public class TimeSeriesFilter extends BaseFilter {

    private long last;// last 5 minutes or 2 hours or half a day
    private String startDate;
    private String endDate;

    private long startTs;// 开始时间
    private long endTs;// 结束时间

    private boolean compress;// 是否压缩

    public String getStartDate() {
        return startDate;
    }

    /**
     * The last, start-date and end-date setters return this for chaining, while the timestamp and
     * compress setters return void and cannot be chained.
     */
    public TimeSeriesFilter setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public TimeSeriesFilter setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public long getLast() {
        return last;
    }

    public TimeSeriesFilter setLast(long timeRange) {
        this.last = timeRange;
        return this;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

}
