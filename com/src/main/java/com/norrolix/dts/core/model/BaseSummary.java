/*
 * Accumulates counts per status code in a map and derives a total and a percentage share from
 * them. Begin and end times are also kept, each defaulting to -1.
 */
package com.norrolix.dts.core.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseSummary extends BaseLogData {

    private static final long serialVersionUID = -2958681156838459901L;

    public static final int STATUS_TOTAL = -1;
    public static final int KEY_TOTAL = -2;

    protected Map<Integer, Long> statusCountMap = new HashMap<>();
    private String showKey;
    private long beginTime = -1;
    private long endTime = -1;

    public int getKey() {
        return 0;
    }

    /**
     * Adds count to the status's running value, starting from 0 when absent, so updateCount(1, 5)
     * called twice leaves 10.
     */
    public void updateCount(int type, long count){
        if (statusCountMap.get(type) == null) {
            statusCountMap.put(type, 0L);
        }
        statusCountMap.put(type, statusCountMap.get(type) + count);
    }

    public long getCount(int type) {
        if (statusCountMap.get(type) == null) {
            return 0;
        }
        return statusCountMap.get(type);
    }

    /**
     * Gives the status's count as a percentage of getTotal: a count of 3 out of a total of 12
     * gives 25.0. A zero total returns 0 instead of dividing.
     */
    public double getStatusSumRatio(int type){
        return  getTotal() == 0? 0 : getCount(type) * 100.0 / getTotal();
    }


    /**
     * Sums every entry except the one under STATUS_TOTAL, so a value stored under that key never
     * adds to the total.
     */
    public long getTotal(){
        long total = 0;
        Set<Map.Entry<Integer, Long>> entries = statusCountMap.entrySet();
        Iterator<Map.Entry<Integer, Long>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, Long> next = iterator.next();
            if(next.getKey() == STATUS_TOTAL){
                continue;
            }
            total += next.getValue();
        }
        return total;
    }

    public String getShowKey() {
        return showKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    /**
     * Overwrites the stored value for the status, unlike updateCount, which adds to it.
     */
    public void setStatusCount(int status, long costTime) {
        this.statusCountMap.put(status, costTime);
    }

    public void updateStartTime(long beginTime) {

    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
