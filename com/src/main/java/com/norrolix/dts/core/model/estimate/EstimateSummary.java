/*
 * Per-object-type summary built on BaseSummary's status-to-count map and keyed by objectType. As
 * results arrive, counts move out of the unknown bucket (code 0), and the compatibility ratio and
 * progress are derived from the four EstimateResult codes.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseSummary;

import java.math.BigDecimal;

public class EstimateSummary extends BaseSummary {

    private static final long serialVersionUID = -1890455382479663077L;
    private int objectType;

    public int getObjectType() {
        return objectType;
    }

    @Override
    public void updateCount(int status, long count) {
        // 非未知状态的计数从未知计数中扣除
        if (status != 0) {
            statusCountMap.put(0, statusCountMap.get(0) - count);
        }
        if (statusCountMap.get(status) == null) {
            statusCountMap.put(status, 0L);
        }
        statusCountMap.put(status, statusCountMap.get(status) + count);

    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    @Override
    public int getKey() {
        return objectType;
    }

    public long getTotalCompatible() {
        return this.getCount(EstimateResult.ESTIMATE_TOTAL_COMPATIBLE);
    }

    public long getCompatibleAfterConverted() {
        return this.getCount(EstimateResult.ESTIMATE_COMPATIBLE_AFTER_CONVERTED);
    }

    public long getInCompatible() {
        return this.getCount(EstimateResult.ESTIMATE_INCOMPATIBLE);
    }

    public long getUnknown() {
        return this.getCount(EstimateResult.ESTIMATE_UNKONW);
    }

    /**
     * Returns the percentage of codes 1 and 2 over the total, or 0 for an empty summary.
     */
    public double getCompatiableRatio() {
        return this.getTotal() == 0 ? 0
                : (double) (this.getTotalCompatible() + this.getCompatibleAfterConverted()) * 100 / this.getTotal();
    }

    public double getProcess() {
        if (this.getTotal() == 0) {
            return 0;
        }
        // Gives the share of non-unknown results as a percentage, rounded half-up to two decimals;
        // for example, a total of 3 with 1 unknown gives (3-1)*100/3 = 66.666…, which becomes
        // 66.67.
        return new BigDecimal((float) (this.getTotal() - this.getUnknown()) * 100.0 / this.getTotal()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

}
