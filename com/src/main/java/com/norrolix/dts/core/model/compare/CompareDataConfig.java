/*
 * Holds the settings for one data comparison. These cover number precision, date and time text
 * patterns, sort direction and sort columns, fetch, batch and buffer sizes, and thread counts.
 * They also cover the sample rate, comparison mode, mismatch limit, column mappings, and options
 * for the difference table. Every field starts with a default, and plain getters and setters read
 * and write it without checks. reset copies the shared settings from another config into this one
 * and clears the per-table fields. CompareObject reads the column mappings through getColumnsMaps
 * to build key-column names.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据比较配置
 *
 */
public class CompareDataConfig extends BaseModel {

  private static final long serialVersionUID = 1784085288399925844L;
  /** 是否使用映射列的类型 */
  private boolean byMappingColumnType;
  /** 浮点型精度，默认6位 */
  private int floatDigits = 6;
  /** 数值型最大精度，默认-1 */
  private int numberDigits = -1;

  // date类型格式
  private String datePattern = "yyyy-MM-dd";
  // time类型格式
  private String timePattern = "HH:mm:ss";
  // timestamp类型格式
  private String timestampPattern = "yyyy-MM-dd HH:mm:ss.SSS";
  // timestamp with timezone 类型格式
  private String timestampTimezonePattern = "yyyy-MM-dd HH:mm:ss.SSS Z";
  /**
   * Integer codes 0 to 3 for the kinds of sort key; no field in this class stores one, so callers
   * pass them around as shared constants.
   */
  public static final int SORT_TYPE_PRIMARYKEY = 0;
  public static final int SORT_TYPE_UNIQUEKEY = 1;
  public static final int SORT_TYPE_CUSTOMER = 2;
  public static final int SORT_TYPE_DEFAULT = 3;
  // 源表排序方向
  private boolean sourceSortByDesc = false;
  // 目标表排序方向
  private boolean destSortByDesc = false;
  // 源端数据每次读取大小
  private int sourceFetchSize = 5000;
  // 目标端数据每次读取大小
  private int destFetchSize = 5000;

  /**
   * Defaults to 1024; reset copies it, and the setter accepts any int.
   */
  private int batchSize = 1024;
  // 源端缓存大小
  private int sourceBufSize = 2;
  // 目标端缓存大小
  private int destBufSize = 2;
  // 单表源端数据提取线程个数
  private int extractSourceDataThreadCount = 1;
  // 单表目标端数据提取线程个数
  private int extractDestDataThreadCount = 1;
  // 抽样率
  private String sampleRate = "1";
  /**
   * The offered sample rates, from 1 down to 0.1 in steps of 0.1; setSampleRate stores any string
   * without checking it against this list.
   */
  public static final String[] SAMPLE_VALUES = {"1","0.9", "0.8", "0.7", "0.6", "0.5", "0.4", "0.3",
      "0.2", "0.1"};
  /**
   * The two comparison modes; compareType starts at COMPARE_TYPE_AUTO.
   */
  public static final int COMPARE_TYPE_AUTO = 1;
  public static final int COMPARE_TYPE_SORTED = 2;
  private int compareType = COMPARE_TYPE_AUTO;
  /**
   * A long that defaults to 0; whether it is read as a row count or a percentage depends on
   * maxIncosistIsPercentOfTotal.
   */
  private long maxInconsistRow = 0;// 最大不一致行数
  private boolean maxIncosistIsPercentOfTotal;// 最大不一致行数是否为总数百分比
  /**
   * Per-table values that reset sets to null instead of copying from the other config.
   */
  private String sourceSortColumns;// 源表排序字段
  private String destSortColumns;// 目标表排序字段
  // 列映射
  private List<CompareColumnMap> columnsMaps = new ArrayList<CompareColumnMap>();

  // 不一致的表是否创建表
  private boolean diffInsertTable;
  // 在源端还是目标端创建差异表
  private boolean diffTableOnSource = false;
  // 差异表所在模式名
  private String diffTableSchema;
  /**
   * The only difference-table setting that reset neither copies nor clears, so it keeps whatever
   * value this instance already holds.
   */
  private String diffTableName;
  /**
   * These are static but not final, so assigning either one changes the value seen by every
   * instance in the JVM.
   */
  public static String DIFF_SUFFIX_ONLY_SOURCE = "_S";
  public static String DIFF_SUFFIX_ONLY_DEST = "_D";
  /**
   * Defaults to null; reset copies it from the other config.
   */
  private String diffTableNamePre;
  /**
   * Defaults to false; reset copies it.
   */
  private boolean dropDiffTable;
  // 是否比较表行数
  private boolean compareRowCount = true;
  // 是否比较数据详情
  private boolean compareDataDetail = true;
  /**
   * Three codes that choose which side's column types to use; columnTypeStrategy starts at
   * COLUMN_TYPE_BY_SOURCE.
   */
  public static final int COLUMN_TYPE_BY_SOURCE = 1;
  public static final int COLUMN_TYPE_BY_DEST = 2;
  public static final int COLUMN_TYPE_KEEP = 3;
  private int columnTypeStrategy = COLUMN_TYPE_BY_SOURCE;

  public boolean isByMappingColumnType() {
    return byMappingColumnType;
  }

  public void setByMappingColumnType(boolean byMappingColumnType) {
    this.byMappingColumnType = byMappingColumnType;
  }

  /**
   * Defaults to 6; the setter takes any int, including negative values.
   */
  public int getFloatDigits() {
    return floatDigits;
  }

  public void setFloatDigits(int floatDigits) {
    this.floatDigits = floatDigits;
  }

  /**
   * Defaults to -1, and the setter accepts any value.
   */
  public int getNumberDigits() {
    return numberDigits;
  }

  public void setNumberDigits(int numberDigits) {
    this.numberDigits = numberDigits;
  }

  /**
   * The four pattern strings are stored exactly as given; this class never parses them, so an
   * invalid pattern is not detected here.
   */
  public String getDatePattern() {
    return datePattern;
  }

  public void setDatePattern(String datePattern) {
    this.datePattern = datePattern;
  }

  public String getTimePattern() {
    return timePattern;
  }

  public void setTimePattern(String timePattern) {
    this.timePattern = timePattern;
  }

  public String getTimestampPattern() {
    return timestampPattern;
  }

  public void setTimestampPattern(String timestampPattern) {
    this.timestampPattern = timestampPattern;
  }

  public String getTimestampTimezonePattern() {
    return timestampTimezonePattern;
  }

  public void setTimestampTimezonePattern(String timestampTimezonePattern) {
    this.timestampTimezonePattern = timestampTimezonePattern;
  }

  public boolean isSourceSortByDesc() {
    return sourceSortByDesc;
  }

  public void setSourceSortByDesc(boolean sourceSortByDesc) {
    this.sourceSortByDesc = sourceSortByDesc;
  }

  public boolean isDestSortByDesc() {
    return destSortByDesc;
  }

  public void setDestSortByDesc(boolean destSortByDesc) {
    this.destSortByDesc = destSortByDesc;
  }

  /**
   * The fetch sizes default to 5000 on each side and are kept separately from batchSize.
   */
  public int getSourceFetchSize() {
    return sourceFetchSize;
  }

  public void setSourceFetchSize(int sourceFetchSize) {
    this.sourceFetchSize = sourceFetchSize;
  }

  public int getDestFetchSize() {
    return destFetchSize;
  }

  public void setDestFetchSize(int destFetchSize) {
    this.destFetchSize = destFetchSize;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  /**
   * The buffer sizes and per-side extractor thread counts default to 2 and 1, and none of their
   * setters enforce a lower bound.
   */
  public int getSourceBufSize() {
    return sourceBufSize;
  }

  public void setSourceBufSize(int sourceBufSize) {
    this.sourceBufSize = sourceBufSize;
  }

  public int getDestBufSize() {
    return destBufSize;
  }

  public void setDestBufSize(int destBufSize) {
    this.destBufSize = destBufSize;
  }

  public int getExtractSourceDataThreadCount() {
    return extractSourceDataThreadCount;
  }

  public void setExtractSourceDataThreadCount(int extractSourceDataThreadCount) {
    this.extractSourceDataThreadCount = extractSourceDataThreadCount;
  }

  public int getExtractDestDataThreadCount() {
    return extractDestDataThreadCount;
  }

  public void setExtractDestDataThreadCount(int extractDestDataThreadCount) {
    this.extractDestDataThreadCount = extractDestDataThreadCount;
  }

  /**
   * The rate is kept as text (for example "0.5") and is never converted to a number in this class.
   */
  public String getSampleRate() {
    return sampleRate;
  }

  public void setSampleRate(String sampleRate) {
    this.sampleRate = sampleRate;
  }

  public int getCompareType() {
    return compareType;
  }

  /**
   * Accepts any int, not only COMPARE_TYPE_AUTO or COMPARE_TYPE_SORTED.
   */
  public void setCompareType(int compareType) {
    this.compareType = compareType;
  }

  public long getMaxInconsistRow() {
    return maxInconsistRow;
  }

  public void setMaxInconsistRow(long maxInconsistRow) {
    this.maxInconsistRow = maxInconsistRow;
  }

  public boolean isMaxIncosistIsPercentOfTotal() {
    return maxIncosistIsPercentOfTotal;
  }

  public void setMaxIncosistIsPercentOfTotal(boolean maxIncosistIsPercentOfTotal) {
    this.maxIncosistIsPercentOfTotal = maxIncosistIsPercentOfTotal;
  }

  /**
   * Returns null after reset until a new value is set for the current table.
   */
  public String getSourceSortColumns() {
    return sourceSortColumns;
  }

  public void setSourceSortColumns(String sourceSortColumns) {
    this.sourceSortColumns = sourceSortColumns;
  }

  public String getDestSortColumns() {
    return destSortColumns;
  }

  public void setDestSortColumns(String destSortColumns) {
    this.destSortColumns = destSortColumns;
  }

  /**
   * Returns the live list. CompareObject.getPkColumns iterates it and reads getSource or getDest
   * from each element, so elements added here appear directly in the key-column names it builds.
   */
  public List<CompareColumnMap> getColumnsMaps() {
    return columnsMaps;
  }

  /**
   * Stores the reference as given, so a null argument leaves columnsMaps null.
   */
  public void setColumnsMaps(List<CompareColumnMap> columnsMaps) {
    this.columnsMaps = columnsMaps;
  }

  public int getColumnTypeStrategy() {
    return columnTypeStrategy;
  }

  /**
   * Any int is stored, including values other than the three COLUMN_TYPE codes.
   */
  public void setColumnTypeStrategy(int columnTypeStrategy) {
    this.columnTypeStrategy = columnTypeStrategy;
  }

  public boolean isDiffInsertTable() {
    return diffInsertTable;
  }

  public void setDiffInsertTable(boolean diffInsertTable) {
    this.diffInsertTable = diffInsertTable;
  }

  public boolean isDiffTableOnSource() {
    return diffTableOnSource;
  }

  public void setDiffTableOnSource(boolean diffTableOnSource) {
    this.diffTableOnSource = diffTableOnSource;
  }

  public String getDiffTableSchema() {
    return diffTableSchema;
  }

  public void setDiffTableSchema(String diffTableSchema) {
    this.diffTableSchema = diffTableSchema;
  }

  public String getDiffTableName() {
    return diffTableName;
  }

  public void setDiffTableName(String diffTableName) {
    this.diffTableName = diffTableName;
  }

  public boolean isCompareRowCount() {
    return compareRowCount;
  }

  public void setCompareRowCount(boolean compareRowCount) {
    this.compareRowCount = compareRowCount;
  }

  public boolean isCompareDataDetail() {
    return compareDataDetail;
  }

  public void setCompareDataDetail(boolean compareDataDetail) {
    this.compareDataDetail = compareDataDetail;
  }

  /**
   * Copies every setting from dataConfig except per-table state: sort columns become null, column
   * maps start as a new empty list, and diffTableName keeps its current value.
   */
  public void reset(CompareDataConfig dataConfig) {
    // dataConfig must not be null, because this first read would throw NullPointerException.
    this.byMappingColumnType = dataConfig.isByMappingColumnType();
    this.floatDigits = dataConfig.getFloatDigits();
    this.numberDigits = dataConfig.getNumberDigits();
    this.datePattern = dataConfig.getDatePattern();
    this.timePattern = dataConfig.getTimePattern();
    this.timestampPattern = dataConfig.getTimestampPattern();
    this.timestampTimezonePattern = dataConfig.getTimestampTimezonePattern();
    this.sourceSortByDesc = dataConfig.isSourceSortByDesc();
    this.destSortByDesc = dataConfig.isDestSortByDesc();
    this.sourceFetchSize = dataConfig.getSourceFetchSize();
    this.destFetchSize = dataConfig.getDestFetchSize();
    this.batchSize = dataConfig.getBatchSize();
    this.sourceBufSize = dataConfig.getSourceBufSize();
    this.destBufSize = dataConfig.getDestBufSize();
    this.extractSourceDataThreadCount = dataConfig.getExtractSourceDataThreadCount();
    this.extractDestDataThreadCount = dataConfig.getExtractDestDataThreadCount();
    // The string reference is shared with dataConfig; strings cannot change, so later edits on
    // either side do not affect the other.
    this.sampleRate = dataConfig.getSampleRate();
    this.compareType = dataConfig.getCompareType();
    this.maxInconsistRow = dataConfig.getMaxInconsistRow();
    this.maxIncosistIsPercentOfTotal = dataConfig.isMaxIncosistIsPercentOfTotal();
    // Both sort-column fields become null, whatever dataConfig holds.
    this.sourceSortColumns = null;
    this.destSortColumns = null;
    // A new empty list, so mappings added later go to this config only and never into dataConfig's
    // list.
    this.columnsMaps = new ArrayList<CompareColumnMap>();
    this.columnTypeStrategy = dataConfig.getColumnTypeStrategy();
    this.diffInsertTable = dataConfig.isDiffInsertTable();
    this.diffTableOnSource = dataConfig.isDiffTableOnSource();
    this.diffTableSchema = dataConfig.getDiffTableSchema();
    // Copied through getters that are declared below reset; their order in the source file does
    // not matter.
    this.diffTableNamePre = dataConfig.getDiffTableNamePre();
    this.dropDiffTable = dataConfig.isDropDiffTable();
    // The two comparison switches are copied last, and in the default config both are true.
    this.compareRowCount = dataConfig.isCompareRowCount();
    this.compareDataDetail = dataConfig.isCompareDataDetail();
  }

  /**
   * Defaults to false; reset copies it from the other config.
   */
  public boolean isDropDiffTable() {
    return dropDiffTable;
  }

  public void setDropDiffTable(boolean dropDiffTable) {
    this.dropDiffTable = dropDiffTable;
  }

  public String getDiffTableNamePre() {
    return diffTableNamePre;
  }

  public void setDiffTableNamePre(String diffTableNamePre) {
    this.diffTableNamePre = diffTableNamePre;
  }

}
