/*
 * Declares one callback that takes an EstimateStatistic and reports through a boolean whether it
 * was handled.
 */
package com.norrolix.dts.core.model.estimate;

/**
 * 评估日志添加级联处理，主要统计过程信息
 */
public interface EstimateAddProcessor {
    boolean add(EstimateStatistic estimateStatistic);
}
