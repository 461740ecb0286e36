/*
 * Holds the SQL editor's on/off switches, which PreferenceUtil defaults and which are stored in
 * the flat preference map as the strings "true" or "false". Three getters, isEnableSqlAssistant,
 * isPreCompile and isEnableObjDefPrompt, return true regardless of the stored value when
 * isEnableSQLEditFunctionsForQiyun2 passes. getSQLEditPreferenceMap reads the raw fields instead,
 * so in that mode the user's stored choice is kept and written out unchanged.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.util.HashMap;
import java.util.Map;

/**
 * SQL编辑器偏好.
 */
public class SQLEditPreference extends BaseModel
{
  /**
   * Map keys for each field; changing one of these strings stops maps written under the old key
   * from being read back.
   */
  public static final String PREFERENCE_ISQL_EDITOR_SHOW_LINE_NUMBER = "isql.editor.showLineNumber";
  public static final String PREFERENCE_ISQL_EDITOR_HIGHLIGHT_CURRENT_LINE = "isql.editor.highlightCurrentLine";
  public static final String PREFERENCE_ISQL_EDITOR_PRE_COMPILE_ENABLE = "isql.editor.preCompileEnable";

  // 对象定义提示
  public static final String PREFERENCE_ISQL_EDITOR_ENABLE_OBJ_DEF_PROMPT = "isql.editor.enableObjDefPrompt";

  // 开启匹配高亮
  public static final String PREFERENCE_ISQL_EDITOR_MATCH_HIGH_LIGHTER = "isql.editor.matchHighLighter";

  // 启用 SQL 助手
  public static final String PREFERENCE_ISQL_EDITOR_ENABLE_SQL_ASSISTANT = "isql.editor.enableSqlAssistant";

  // 为数据库对象名称添加双引号
  public static final String PREFERENCE_ISQL_EDITOR_ADD_DOUBLE_QUOTE_FOR_OBJECT_NAME = "isql.editor.addDoubleQuoteForObjectName";

  // 补全时忽略模式名
  public static final String PREFERENCE_ISQL_EDITOR_IGNORE_SCH_NAME = "isql.editor.ignoreSchName";

  private boolean showLineNum;
  /**
   * Backs the current-line highlight switch, stored under
   * PREFERENCE_ISQL_EDITOR_HIGHLIGHT_CURRENT_LINE.
   */
  private boolean showLinghtLine;
  private boolean enableObjDefPrompt;
  private boolean preCompile;
  private boolean matchHighLighter;
  private boolean enableSqlAssistant;
  private boolean addDoubleQuoteForObjectName;
  private boolean ignoreSchName;

  /**
   * PreferenceUtil does not set enableObjDefPrompt, so it starts false.
   */
  public SQLEditPreference()
  {
    PreferenceUtil.initPreference(this);
  }

  public boolean isShowLineNum()
  {
    return showLineNum;
  }

  public void setShowLineNum(boolean showLineNum)
  {
    this.showLineNum = showLineNum;
  }

  public boolean isShowLinghtLine()
  {
    return showLinghtLine;
  }

  public void setShowLinghtLine(boolean showLinghtLine)
  {
    this.showLinghtLine = showLinghtLine;
  }

  /**
   * Uses the fields directly, not the getters, so forced values from the run-mode check are never
   * written into the map. For example, with enableSqlAssistant false in that mode, the getter
   * returns true but the map holds "false".
   */
  public Map<String, String> getSQLEditPreferenceMap()
  {
    Map<String, String> preferenceMap = new HashMap<>();
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_SHOW_LINE_NUMBER, String.valueOf(this.showLineNum));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_HIGHLIGHT_CURRENT_LINE, String.valueOf(showLinghtLine));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_PRE_COMPILE_ENABLE, String.valueOf(preCompile));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_ENABLE_OBJ_DEF_PROMPT, String.valueOf(enableObjDefPrompt));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_MATCH_HIGH_LIGHTER, String.valueOf(matchHighLighter));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_ENABLE_SQL_ASSISTANT, String.valueOf(enableSqlAssistant));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_ADD_DOUBLE_QUOTE_FOR_OBJECT_NAME, String.valueOf(addDoubleQuoteForObjectName));
    preferenceMap.put(PREFERENCE_ISQL_EDITOR_IGNORE_SCH_NAME, String.valueOf(ignoreSchName));
    return preferenceMap;
  }

  /**
   * Each field changes only if its key is present. Boolean.valueOf yields true only for "true" in
   * any letter case, so null, "yes" or "1" store false. A non-String value throws
   * ClassCastException, and fields handled before it stay updated.
   */
  public void setSQLEditPreferenceMap(Map<String, Object> isqlMap)
  {
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_SHOW_LINE_NUMBER))
    {
      this.showLineNum = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_SHOW_LINE_NUMBER)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_HIGHLIGHT_CURRENT_LINE))
    {
      this.showLinghtLine = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_HIGHLIGHT_CURRENT_LINE)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_PRE_COMPILE_ENABLE))
    {
      preCompile = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_PRE_COMPILE_ENABLE)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_ENABLE_OBJ_DEF_PROMPT))
    {
      enableObjDefPrompt = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_ENABLE_OBJ_DEF_PROMPT)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_MATCH_HIGH_LIGHTER))
    {
      matchHighLighter = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_MATCH_HIGH_LIGHTER)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_ENABLE_SQL_ASSISTANT))
    {
      enableSqlAssistant = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_ENABLE_SQL_ASSISTANT)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_ADD_DOUBLE_QUOTE_FOR_OBJECT_NAME))
    {
      addDoubleQuoteForObjectName = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_ADD_DOUBLE_QUOTE_FOR_OBJECT_NAME)).booleanValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_EDITOR_IGNORE_SCH_NAME))
    {
      ignoreSchName = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_EDITOR_IGNORE_SCH_NAME)).booleanValue();
    }
  }

  /**
   * Returns true in the forced mode even when the stored value is false; otherwise returns the
   * stored value.
   */
  public boolean isEnableSqlAssistant()
  {
    if (isEnableSQLEditFunctionsForQiyun2())
    {
      return true;
    }
    return enableSqlAssistant;
  }

  public void setEnableSqlAssistant(boolean enableSqlAssistant)
  {
    this.enableSqlAssistant = enableSqlAssistant;
  }

  /**
   * Same override as isEnableSqlAssistant: the forced mode wins over the stored preCompile value.
   */
  public boolean isPreCompile()
  {
    if (isEnableSQLEditFunctionsForQiyun2())
    {
      return true;
    }

    return preCompile;
  }

  public void setPreCompile(boolean preCompile)
  {
    this.preCompile = preCompile;
  }

  public boolean isAddDoubleQuoteForObjectName()
  {
    return addDoubleQuoteForObjectName;
  }

  public void setAddDoubleQuoteForObjectName(boolean addDoubleQuoteForObjectName)
  {
    this.addDoubleQuoteForObjectName = addDoubleQuoteForObjectName;
  }

  public boolean isMatchHighLighter()
  {
    return matchHighLighter;
  }

  public void setMatchHighLighter(boolean matchHighLighter)
  {
    this.matchHighLighter = matchHighLighter;
  }

  /**
   * Same override again; outside the forced mode the stored value, false by default, is returned.
   */
  public boolean isEnableObjDefPrompt()
  {
    if (isEnableSQLEditFunctionsForQiyun2())
    {
      return true;
    }
    return enableObjDefPrompt;
  }

  public void setEnableObjDefPrompt(boolean enableObjDefPrompt)
  {
    this.enableObjDefPrompt = enableObjDefPrompt;
  }

  /**
   * True only when the run mode is RunMode.TOOL and both DEM.QIYUN2 and DEM.QIYUN2_FUNCTIONS are
   * set. The check runs on every getter call rather than being cached.
   */
  private boolean isEnableSQLEditFunctionsForQiyun2()
  {
    // 启云二工具模式下，强制启用这些功能
    if (DEM.RUN_MODE == RunMode.TOOL && DEM.QIYUN2 && DEM.QIYUN2_FUNCTIONS)
    {
      return true;
    }
    return false;
  }

  /**
   * 补全时忽略模式名
   *
   * @return -
   */
  public boolean isIgnoreSchName()
  {
    return ignoreSchName;
  }

  /**
   * 补全时忽略模式名
   *
   * @param ignoreSchName
   *          -
   */
  public void setIgnoreSchName(boolean ignoreSchName)
  {
    this.ignoreSchName = ignoreSchName;
  }

}
