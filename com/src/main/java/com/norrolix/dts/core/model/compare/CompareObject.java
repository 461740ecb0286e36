/*
 * Carries one row's comparison value, its per-column details, and the identifiers used to report
 * it. getRawValue builds a printable description by trying the details first, then the rowid, then
 * the key values. getPkColumns supplies the key-column names from the config's column mappings for
 * the chosen side.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dts.core.model.Column;

import java.io.Serializable;

/**
 * 表数据比较对象
 *
 */
public class CompareObject implements Serializable {

  private static final long serialVersionUID = -196153262417291189L;
  private Serializable compareValue;
  private CompareValueDetail[] details;
  private String id;
  private String rowid;
  private String rawIds;
  // 对象所属的线程号
  private int threadNo;
  private long detailPos;

  public Serializable getCompareValue() {
    return compareValue;
  }

  public void setCompareValue(Serializable compareValue) {
    this.compareValue = compareValue;
  }

  public String getId() {
    return id;
  }

  public CompareValueDetail[] getDetails() {
    return details;
  }

  public void setDetails(CompareValueDetail[] details) {
    this.details = details;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    // Returns the text "null" when there is no value, so logging this object never throws.
    return compareValue == null ? "null" : compareValue.toString();
  }

  public String getRowid() {
    return rowid;
  }

  public void setRowid(String rowid) {
    this.rowid = rowid;
  }

  /**
   * Falls back to id when rawIds is null or empty.
   */
  public String getRawIds() {
    if (CStringUtil.isNotEmpty(rawIds))
      return rawIds;
    return id;
  }

  public void setRawIds(String rawIds) {
    this.rawIds = rawIds;
  }

  public int getThreadNo() {
    return threadNo;
  }

  public void setThreadNo(int threadNo) {
    this.threadNo = threadNo;
  }

  public long getDetailPos() {
    return detailPos;
  }

  public void setDetailPos(long detailPos) {
    this.detailPos = detailPos;
  }

  /**
   * For example, details whose record types are 1 and then 2 give "v1|" followed by the no-record
   * reason. With no details and rowid "AB", the result is "ROWID=AB". Otherwise the result looks
   * like "ID,NAME=" followed by the key values.
   */
  public String getRawValue(boolean source, CompareDataConfig dataConfig) {
    StringBuffer raw = new StringBuffer();
    if (getDetails() != null) {
      for (CompareValueDetail detail : this.getDetails()) {
        // A null entry is skipped and adds no separator.
        if (detail != null) {
          // The separator is written only between parts, never before the first one.
          if (raw.length() > 0) {
            raw.append("|");
          }
          // 记录类型不为1时输出无记录原因
          if (detail.getRecordType() != 1) {
            raw.append(detail.getNoRecordReasonStr());
          } else {
            raw.append(detail.getRawValue());
          }
        }
      }
    } else if (CStringUtil.isNotEmpty(getRowid())) {
      raw.append("ROWID=").append(getRowid());
    } else {
      if (CStringUtil.isNotEmpty(getRawIds())) {
        raw.append(getPkColumns(source, dataConfig)).append("=").append(getRawIds());
      } else if (CStringUtil.isNotEmpty(getId())) {
        raw.append(getPkColumns(source, dataConfig)).append("=").append(getId());
      }
    }
    return raw.toString();
  }

  /**
   * A null config returns "KEY". Otherwise, the names of the chosen side's columns that have
   * isCompareColumn set are joined with commas in mapping order. If none match, the result is an
   * empty string, which makes the output start with "=".
   */
  private String getPkColumns(boolean source, CompareDataConfig dataConfig) {
    if (dataConfig == null)
      return "KEY";
    StringBuffer str = new StringBuffer();
    int i = 0;
    for (CompareColumnMap compareColumnMap : dataConfig.getColumnsMaps()) {
      // The mapping's column for the chosen side must not be null, or the next line throws
      // NullPointerException.
      Column c = source ? compareColumnMap.getSource() : compareColumnMap.getDest();
      if (c.isCompareColumn()) {
        if (i > 0) {
          str.append(",");
        }
        str.append(c.getColumnName());
        i++;
      }
    }
    return str.toString();
  }
}
