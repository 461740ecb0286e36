/*
 * Holds one comparison result: the value detail from the source side, the value detail from the
 * destination side, and an int flag saying whether they matched. The flag starts as
 * COMPARATOR_RESULT_EQUAL, so a row reads as equal until setComparatorResult is called with
 * COMPARATOR_RESULT_NOTEQUAL.
 */
package com.norrolix.dem.client.model.dbtool.dts2.compare;

import com.norrolix.dts.core.model.compare.CompareValueDetail;

import java.io.Serializable;

public class CompareRow implements Serializable {

	/**
	 * 比较结果：相同
	 */
	public static final int COMPARATOR_RESULT_EQUAL = 1;

	/**
	 * 比较结果：不同
	 */
	public static final int COMPARATOR_RESULT_NOTEQUAL = 2;

	private CompareValueDetail sourceComparatorValue;

	/**
	 * Defaults to 1, the equal result, not to the int default of 0.
	 */
	private int comparatorResult = COMPARATOR_RESULT_EQUAL;

	private CompareValueDetail destComparatorValue;

	public CompareValueDetail getSourceComparatorValue() {
		return sourceComparatorValue;
	}

	public void setSourceComparatorValue(CompareValueDetail sourceComparatorValue) {
		this.sourceComparatorValue = sourceComparatorValue;
	}

	public int getComparatorResult() {
		return comparatorResult;
	}

	public void setComparatorResult(int comparatorResult) {
		this.comparatorResult = comparatorResult;
	}

	public CompareValueDetail getDestComparatorValue() {
		return destComparatorValue;
	}

	public void setDestComparatorValue(CompareValueDetail destComparatorValue) {
		this.destComparatorValue = destComparatorValue;
	}
}
