/*
 * Holds comparison settings on top of the base config mode: a data-comparison config, a map from
 * one transform strategy to a set of strategies, and a case-insensitivity flag. Each field is
 * reached through a plain getter and setter that stores or returns the value unchanged.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.Map;
import java.util.Set;

/**
 * 比较配置模块
 *
 */
public class ComparatorConfigMode extends BaseConfigMode {

  private static final long serialVersionUID = 5960266443242958729L;
  /**
   * Null until setCompareDataConfig is called.
   */
  private CompareDataConfig compareDataConfig;

  /**
   * The getter returns this same map instance, so a caller that edits it changes this config's
   * mapping.
   */
  private Map<TransformStrategy, Set<TransformStrategy>> objStrategyMap;
  // 是否忽略大小写
  private boolean isIgnoreCase;

  /**
   * 数据比较配置
   *
   */
  public CompareDataConfig getCompareDataConfig() {
    return compareDataConfig;
  }

  public void setCompareDataConfig(CompareDataConfig compareDataConfig) {
    this.compareDataConfig = compareDataConfig;
  }

  public Map<TransformStrategy, Set<TransformStrategy>> getObjStrategyMap() {
    return objStrategyMap;
  }

  public void setObjStrategyMap(Map<TransformStrategy, Set<TransformStrategy>> objStrategyMap) {
    this.objStrategyMap = objStrategyMap;
  }

  public boolean isIgnoreCase() {
    return isIgnoreCase;
  }

  public void setIgnoreCase(boolean isIgnoreCase) {
    this.isIgnoreCase = isIgnoreCase;
  }

}
