/*
 * Defines four integer result codes, 0 to 3, for a compatibility estimate; EstimateStatistics and
 * EstimateSummary count results against them.
 */
package com.norrolix.dts.core.model.estimate;

/**
 * 评估结果
 */
public interface EstimateResult {
	public static final int ESTIMATE_UNKONW = 0; //未知
	public static final int ESTIMATE_TOTAL_COMPATIBLE = 1; //完全兼容
	public static final int ESTIMATE_COMPATIBLE_AFTER_CONVERTED = 2; //转换后兼容
	public static final int ESTIMATE_INCOMPATIBLE= 3;	//不兼容
}
