/*
 * Counts comparison results for one object type, with statMap keyed by result-type code, and
 * derives a total for each side from those counts. getSourceTotal adds every count except code 2,
 * and getDestTotal adds every count except code 0. For example, {0:3, 1:10, 2:4} gives a source
 * total of 13 and a destination total of 14.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class CompareDiffStat extends BaseModel {

  private static final long serialVersionUID = -411691206569419344L;
  // 对象类型
  private int objType;
  // <比较结果类型, 数量>
  private Map<Integer, Long> statMap = new HashMap<>();

  public int getObjType() {
    return objType;
  }

  public void setObjType(int objType) {
    this.objType = objType;
  }

  public Map<Integer, Long> getStatMap() {
    return statMap;
  }

  public void setStatMap(Map<Integer, Long> statMap) {
    this.statMap = statMap;
  }

  /**
   * A missing code returns 0. A null statMap throws here, while the two total methods return 0 in
   * that case.
   */
  public long getDiffStat(int diffType) {
    return statMap.get(diffType) == null ? 0 : statMap.get(diffType);
  }

  public long getSourceTotal() {
    long total = 0;
    if (statMap == null) {
      return 0;
    }
    for (Map.Entry<Integer, Long> entry : statMap.entrySet()) {
      // 源端不存在的记录不计入源端总数
      if (entry.getKey() == 2) {
        continue;
      }
      // A null value stored in the map would throw NullPointerException when it is unboxed.
      total += entry.getValue();
    }
    return total;
  }

  public long getDestTotal() {
    long total = 0;
    if (statMap == null) {
      return 0;
    }
    for (Map.Entry<Integer, Long> entry : statMap.entrySet()) {
      // 目标端不存在的记录不计入目标端总数
      if (entry.getKey() == 0) {
        continue;
      }
      total += entry.getValue();
    }
    return total;
  }
}
