/*
 * Describes a time range split into fixed steps and caches the number of steps as
 * timeRangeInMillis divided by stepInMillis. It round-trips through a name:range:step string via
 * toString and parse.
 */
package com.norrolix.dem.client.model;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

public class TimeSeriesRange implements Serializable {
    private static final long serialVersionUID = 7553348847724250300L;

    private String name;
    private long timeRangeInMillis;
    private long stepInMillis;

    private long pointCount;

    public TimeSeriesRange() {
    }

    public TimeSeriesRange(String name, long timeRangeInMillis, long stepInMillis) {
        this.name = name;
        this.timeRangeInMillis = timeRangeInMillis;
        this.stepInMillis = stepInMillis;

        // Integer division drops any partial step, e.g. 243242 over 22 gives 11056; a zero step
        // throws ArithmeticException.
        pointCount = timeRangeInMillis / stepInMillis;
    }

    public long timeRangeInMillis() {
        return timeRangeInMillis;
    }

    public long stepInMillis() {
        return stepInMillis;
    }

    public void setStepInMillis(long millis) {
        stepInMillis = millis;
        // Recomputed here so pointCount stays consistent with the new step; the range itself has
        // no setter.
        pointCount = timeRangeInMillis / stepInMillis;
    }

    public long pointCount() {
        return pointCount;
    }

    public String name() {
        return this.name;
    }

    public static TimeSeriesRange parse(String str) {
        if (CStringUtil.isEmpty(str)) {
            return null;
        }

        try {
            // Missing fields raise ArrayIndexOutOfBoundsException and non-numeric ones
            // NumberFormatException. Both are caught below and return null, as does a zero step,
            // and fields after the third are ignored.
            String[] strs = str.split(":");
            String name = CStringUtil.trimToEmpty(strs[0]);
            long timeRangeInMillis = Long.valueOf(CStringUtil.trimToEmpty(strs[1]));
            long stepInMillis = Long.valueOf(CStringUtil.trimToEmpty(strs[2]));
            return new TimeSeriesRange(name, timeRangeInMillis, stepInMillis);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(this.name).append(":").append(this.timeRangeInMillis).append(":")
                .append(this.stepInMillis).toString();
    }

    public static void main(String[] args) {
        TimeSeriesRange tr = new TimeSeriesRange("H", 243242, 22);
        System.out.println(tr.toString());
        tr = parse(tr.toString());
        System.out.println(tr.toString());
    }
}
