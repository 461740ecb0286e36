/*
 * Holds the general switches for running SQL: sessions, editor opening, auto-commit, escape
 * processing, plan display, error handling and closing earlier result pages. PreferenceUtil sets
 * their defaults in the constructor. getSQLQueryAndAnalyzePreferenceMap writes each switch as
 * "true" or "false" under its key, and setSQLQueryAndAnalyzePreferenceMap reads back whichever
 * keys are present, so the pair round-trips through Preference's merged map.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class SQLQueryAndAnalyzePreference extends BaseModel
{
  /**
   * Keys in the merged preference map. They must differ from the other groups' keys, because
   * Preference merges all groups into one map and a duplicate would be overwritten.
   */
  public static final String PREFERENCE_ISQL_GENERAL_MULTI_SESSION = "isql.multiSession";
  public static final String PREFERENCE_ISQL_GENERAL_AUTO_OPEN_EDITOR = "isql.autoOpenEditor";
  public static final String PREFERENCE_ISQL_GENERAL_AUTO_COMMIT = "isql.autoCommit";
  public static final String PREFERENCE_ISQL_GENERAL_ESCAPE_PROCESSING = "isql.escapeProcessing";
  public static final String PREFERENCE_ISQL_GENERAL_SHOW_PLAN = "isql.showPlan";
  public static final String PREFERENCE_ISQL_GENERAL_CONTINUE_WHEN_ERROR = "isql.continueWhenError";
  public static final String PREFERENCE_ISQL_GENERAL_CLOSE_PREVIOUS_RESULT_PAGES = "isql.closePreviousResultPages";

  // 是否是多会话
  private boolean multiSession;
  // 是否自动打开编辑器
  private boolean autoOpenEditor;
  // 是否自动提交
  private boolean autoCommit;
  // 是否转义
  private boolean escapeProcessing;
  // 显示执行计划
  private boolean showPlan;
  // 出错时继续执行
  private boolean continueWhenError;
  // 关闭之前的结果页
  private boolean closePreviousResultPages;

  /**
   * Defaults are true for every switch except showPlan and continueWhenError, which start false.
   */
  public SQLQueryAndAnalyzePreference()
  {
    PreferenceUtil.initPreference(this);
  }

  public boolean isMultiSession()
  {
    return multiSession;
  }

  public void setMultiSession(boolean multiSession)
  {
    this.multiSession = multiSession;
  }

  public boolean isAutoOpenEditor()
  {
    return autoOpenEditor;
  }

  public void setAutoOpenEditor(boolean autoOpenEditor)
  {
    this.autoOpenEditor = autoOpenEditor;
  }

  public boolean isAutoCommit()
  {
    return autoCommit;
  }

  public void setAutoCommit(boolean autoCommit)
  {
    this.autoCommit = autoCommit;
  }

  public boolean isEscapeProcessing()
  {
    return escapeProcessing;
  }

  public void setEscapeProcessing(boolean escapeProcessing)
  {
    this.escapeProcessing = escapeProcessing;
  }

  public boolean isShowPlan()
  {
    return showPlan;
  }

  public void setShowPlan(boolean showPlan)
  {
    this.showPlan = showPlan;
  }

  public boolean isContinueWhenError()
  {
    return continueWhenError;
  }

  public void setContinueWhenError(boolean continueWhenError)
  {
    this.continueWhenError = continueWhenError;
  }

  public boolean isClosePreviousResultPages()
  {
    return closePreviousResultPages;
  }

  public void setClosePreviousResultPages(boolean closePreviousResultPages)
  {
    this.closePreviousResultPages = closePreviousResultPages;
  }

  /**
   * Always emits all seven keys, so passing a map produced here back to the setter fully restores
   * this object's state.
   */
  public Map<String, String> getSQLQueryAndAnalyzePreferenceMap()
  {
    Map<String, String> preferenceMap = new HashMap<>();
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_MULTI_SESSION, String.valueOf(multiSession));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_AUTO_OPEN_EDITOR, String.valueOf(autoOpenEditor));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_AUTO_COMMIT, String.valueOf(autoCommit));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_ESCAPE_PROCESSING, String.valueOf(escapeProcessing));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_SHOW_PLAN, String.valueOf(showPlan));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_CONTINUE_WHEN_ERROR, String.valueOf(continueWhenError));
    preferenceMap.put(PREFERENCE_ISQL_GENERAL_CLOSE_PREVIOUS_RESULT_PAGES, String.valueOf(closePreviousResultPages));
    return preferenceMap;
  }

  /**
   * Updates only the fields whose keys are present. Boolean.valueOf ignores case and treats null
   * or any text other than "true" as false. For example, {"isql.autoCommit": "FALSE",
   * "isql.showPlan": "True"} sets autoCommit false and showPlan true and leaves the other five
   * fields untouched. A non-String value throws ClassCastException partway through, with earlier
   * keys already applied.
   */
  public void setSQLQueryAndAnalyzePreferenceMap(Map<String, Object> isqlMap)
  {
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_MULTI_SESSION))
    {
      multiSession = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_MULTI_SESSION)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_AUTO_OPEN_EDITOR))
    {
      autoOpenEditor = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_AUTO_OPEN_EDITOR)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_AUTO_COMMIT))
    {
      autoCommit = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_AUTO_COMMIT)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_ESCAPE_PROCESSING))
    {
      escapeProcessing = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_ESCAPE_PROCESSING)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_SHOW_PLAN))
    {
      showPlan = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_SHOW_PLAN)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_CONTINUE_WHEN_ERROR))
    {
      continueWhenError = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_CONTINUE_WHEN_ERROR)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_GENERAL_CLOSE_PREVIOUS_RESULT_PAGES))
    {
      closePreviousResultPages = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_GENERAL_CLOSE_PREVIOUS_RESULT_PAGES)).booleanValue();
    }
  }

}
