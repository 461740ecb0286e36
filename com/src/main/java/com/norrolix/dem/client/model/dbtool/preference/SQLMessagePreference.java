/*
 * Holds limits on how much message text and SQL is kept for display, plus whether messages are
 * hidden. It converts them to and from the flat preference map as decimal or boolean strings.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class SQLMessagePreference extends BaseModel
{
  public static final String PREFERENCE_ISQL_MESSAGE_TEXT_MAX_SIZE = "isql.message.text.maxSize";
  public static final String PREFERENCE_ISQL_MESSAGE_SQL_MAX_LENGTH = "isql.message.sql.maxLength";
  public static final String PREFERENCE_ISQL_MESSAGE_NOT_SHOW = "isql.message.not.show";

  // 信息最大长度
  private int messageMaxSize;
  // 界面展示SQL语句的长度
  private int sqlDiaplayLength;
  // 界面不展示信息
  private boolean notShowMessage;

  /**
   * PreferenceUtil sets messageMaxSize to 10000, sqlDiaplayLength to 1000 and notShowMessage to
   * false.
   */
  public SQLMessagePreference()
  {
    PreferenceUtil.initPreference(this);
  }

  public int getMessageMaxSize()
  {
    return messageMaxSize;
  }

  public void setMessageMaxSize(int messageMaxSize)
  {
    this.messageMaxSize = messageMaxSize;
  }

  public int getSqlDiaplayLength()
  {
    return sqlDiaplayLength;
  }

  public void setSqlDiaplayLength(int sqlDiaplayLength)
  {
    this.sqlDiaplayLength = sqlDiaplayLength;
  }

  public boolean isNotShowMessage()
  {
    return notShowMessage;
  }

  public void setNotShowMessage(boolean notShowMessage)
  {
    this.notShowMessage = notShowMessage;
  }

  /**
   * Integers are written in decimal, so messageMaxSize 10000 becomes "10000", which the map setter
   * parses back to the same value.
   */
  public Map<String, String> getSQLMessagePreferenceMap()
  {
    Map<String, String> preferenceMap = new HashMap<>();
    preferenceMap.put(PREFERENCE_ISQL_MESSAGE_TEXT_MAX_SIZE, String.valueOf(messageMaxSize));
    preferenceMap.put(PREFERENCE_ISQL_MESSAGE_SQL_MAX_LENGTH, String.valueOf(sqlDiaplayLength));
    preferenceMap.put(PREFERENCE_ISQL_MESSAGE_NOT_SHOW, String.valueOf(notShowMessage));
    return preferenceMap;
  }

  /**
   * Each field changes only if its key is present. Integer.valueOf throws NumberFormatException on
   * a null or non-numeric string such as "10k", which skips the remaining keys while earlier ones
   * stay applied. A value of "2000" stores 2000.
   */
  public void setSQLMessagePreferenceMap(Map<String, Object> isqlMap)
  {
    if (isqlMap.containsKey(PREFERENCE_ISQL_MESSAGE_TEXT_MAX_SIZE))
    {
      messageMaxSize = Integer.valueOf((String) isqlMap.get(PREFERENCE_ISQL_MESSAGE_TEXT_MAX_SIZE)).intValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_MESSAGE_SQL_MAX_LENGTH))
    {
      sqlDiaplayLength = Integer.valueOf((String) isqlMap.get(PREFERENCE_ISQL_MESSAGE_SQL_MAX_LENGTH)).intValue();
    }
    if (isqlMap.containsKey(PREFERENCE_ISQL_MESSAGE_NOT_SHOW))
    {
      notShowMessage = Boolean.valueOf((String) isqlMap.get(PREFERENCE_ISQL_MESSAGE_NOT_SHOW)).booleanValue();
    }
  }

}
