/*
 * Carries four counters for an estimation run (total, estimated, compatible and incompatible) for
 * either SQL statements or code files. It renders them as one summary line in two wordings.
 */
package com.norrolix.dem.client.model.dbtool.dts2.estimate;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;

public class EstimateSqlOrCodeStat implements Serializable {

	/**
	 * SQL或者文件总数
	 */
	private long total;

	/**
	 * 兼容SQL或者文件总数
	 */
	private long compatible;

	/**
	 * 不兼容SQL或者文件总数
	 */
	private long incompatible;

	/**
	 * 已评估SQL或者文件总数
	 */
	private long estimated;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getCompatible() {
		return compatible;
	}

	public void setCompatible(long compatible) {
		this.compatible = compatible;
	}

	public long getIncompatible() {
		return incompatible;
	}

	public void setIncompatible(long incompatible) {
		this.incompatible = incompatible;
	}

	public long getEstimated() {
		return estimated;
	}

	public void setEstimated(long estimated) {
		this.estimated = estimated;
	}

	public String getSqlString() {
		// Counts are passed as strings in the order total, estimated, compatible, incompatible,
		// matching the four placeholders of the template; getCodeString uses the same order.
		return CStringUtil.format("SQL总数%s个,已评估SQL%s个,兼容%s个,不兼容%s个", new Object[] { String.valueOf(total), String.valueOf(estimated), String.valueOf(compatible), String.valueOf(incompatible) });
	}

	public String getCodeString() {
		return CStringUtil.format("文件总数%s个,已评估文件%s个,兼容%s个,不兼容%s个", new Object[] { String.valueOf(total), String.valueOf(estimated), String.valueOf(compatible), String.valueOf(incompatible) });
	}

}
