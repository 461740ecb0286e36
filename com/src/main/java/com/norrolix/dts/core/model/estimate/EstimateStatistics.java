/*
 * Aggregates estimate results for one object type as a map from result code to count plus a list
 * of collected EstimateStatistic rows. The total is recomputed from the map on every call, and the
 * ratio methods divide map counts by it. The list size is reported separately as the finished
 * count, so the two figures need not agree.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateStatistics extends BaseModel {

    private long total;
    private Map<Integer, Long> statusSumMap = new HashMap<>();
    private List<EstimateStatistic> estimateStatistics = new ArrayList<>();
    private int objectType;

    public long getTotal() {
        // Reset before summing so that repeated calls do not accumulate; the field is overwritten
        // on every call.
        this.total = 0;
        for (Map.Entry<Integer, Long> entry : statusSumMap.entrySet()) {
            this.total += entry.getValue();
        }
        return this.total;
    }

    public long getFinishedSum() {
        return estimateStatistics.size();
    }

    public long getStatusSum(int status) {
        // A code that was never set returns 0, which avoids unboxing a null.
        Long sum = statusSumMap.get(status);
        if (sum == null) {
            return 0;
        }
        return sum;
    }

    public void setStatusSum(int status, long sum) {
        this.statusSumMap.put(status, sum);
    }


    public Map<Integer, Long> getStatusSumMap() {
        return statusSumMap;
    }

    public void setStatusSumMap(Map<Integer, Long> statusSumMap) {
        this.statusSumMap = statusSumMap;
    }

    public List<EstimateStatistic> getEstimateStatistics() {
        return estimateStatistics;
    }

    public void addEstimateStatistics(EstimateStatistic estimateSqlStatistic) {
        this.estimateStatistics.add(estimateSqlStatistic);
    }

    /**
     * Gives the percentage of codes 1 and 2 over the total; for example, counts {1:3, 2:1, 3:4}
     * give (3+1)*100/8 = 50.0, and a zero total returns 0 instead of dividing.
     */
    public double getCompatiableRatio() {
        return this.getTotal() == 0 ? 0 :
                (double) (this.getStatusSum(EstimateResult.ESTIMATE_TOTAL_COMPATIBLE) + this
                        .getStatusSum(EstimateResult.ESTIMATE_COMPATIBLE_AFTER_CONVERTED)) * 100
                / this.getTotal();
    }

    public double getStatusSumRatio(int status) {
        return this.getTotal() == 0 ? 0 : (double) (this.getStatusSum(status)) * 100 / this.getTotal();
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

}
