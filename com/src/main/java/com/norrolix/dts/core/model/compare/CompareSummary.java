/*
 * Reports comparison counts for one object type, each read from BaseSummary.getCount under a fixed
 * status code. The unknown figures are what is left of a total after subtracting the known
 * statuses, and getProcess and getStatusSumRatio turn the counts into percentages.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseSummary;

import java.math.BigDecimal;

public class CompareSummary extends BaseSummary {

	private static final long serialVersionUID = 4344088077668798763L;

	public static final int STATUS_SOURCE_TOTAL = 100;

	public static final int STATUS_DEST_TOTAL = 101;

	private int objectType;

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public long getSame() {
		return getCount(3);
	}

	public long getDiff() {
		return getCount(1);
	}

	public long getOnlySource() {
		return getCount(0);
	}

	public long getOnlyDest() {
		return getCount(2);
	}

	public long getUnknown() {
		return getTotal() - getDiff() - getSame() - getOnlySource() - getOnlyDest();
	}
	public long getSourceUnknown() {
		return getSourceTotal() - getDiff() - getSame() - getOnlySource();
	}

	public long getDestUnknown() {
		return getDestTotal() - getDiff() - getSame() - getOnlyDest();
	}

	@Override
	public long getTotal() {
		return getCount(-1);
	}

	public long getSourceTotal() {
		return getCount(STATUS_SOURCE_TOTAL);
	}

	public long getDestTotal() {
		return getCount(STATUS_DEST_TOTAL);
	}

	@Override
	public int getKey() {
		return objectType;
	}

	/**
	 * Total minus unknown equals the sum of the four known counts; for example total 200 with diff
	 * 10, same 120, onlySource 20 and onlyDest 0 gives unknown 50 and 150 * 100 / 200 = 75.00,
	 * rounded half-up to two places.
	 */
	public double getProcess() {
		if (getTotal() == 0) {
			return 0D;
		}
		return new BigDecimal((float) (getTotal() - getUnknown()) * 100.0 / getTotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	public double getStatusSumRatio(int status) {
		if (status == 3) {
			long total = getSame() + getDiff() + getUnknown();
			return total == 0 ? 0D : (double) getCount(status) * 100 / total;
		}
		return super.getStatusSumRatio(status);
	}

}
