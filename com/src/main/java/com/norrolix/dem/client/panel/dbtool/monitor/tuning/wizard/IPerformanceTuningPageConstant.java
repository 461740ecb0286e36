/*
 * String keys that the wizard's getPage lookups use to find its pages, plus shared values for the
 * tuning pages: a CRLF line separator, an update period of 500 and a prefix for task ids.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard;

public class IPerformanceTuningPageConstant {
  public static final String TYPE_SELECT_PAGE = "TYPE_SELECT_PAGE";
  public static final String INDEX_OPTIMIZE_QUERY_PAGE = "INDEX_OPTIMIZE_QUERY_PAGE";
  public static final String INDEX_OPTIMIZE_STATISTIC_PAGE = "INDEX_OPTIMIZE_STATISTIC_PAGE";
  public static final String INDEX_OPTIMIZE_RECOMMEND_PAGE = "INDEX_OPTIMIZE_RECOMMEND_PAGE";
  public static final String INDEX_OPTIMIZE_BUILD_PAGE = "INDEX_OPTIMIZE_RECOMMEND_PAGE";

  // 重构 页面
  public static final String INDEX_RESTRUCTURE_SELECT_PAGE = "INDEX_RESTRUCTURE_SELECT_PAGE";
  /**
   * Both restructure keys are looked up only on the restructure path.
   */
  public static final String INDEX_RESTRUCTURE_SEGMENT_PAGE = "INDEX_RESTRUCTURE_SEGMENT_PAGE";

  public static final String LINE_SEPARATOR = "\r\n";

  public static final int UPDATE_PERIOD = 500;

  public static final String TASK_ID_PREFIX_STR = "task_id_";
}
