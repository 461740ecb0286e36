/*
 * Aggregates one user's preference groups, each built with its defaults when a Preference is
 * created, and converts them to and from one flat key/value map. getDEMPreferenceMap merges the
 * map each group produces into a single map. setDEMPreferenceMap hands one incoming map to every
 * group, and each group picks out only the keys it owns. For the groups shown, values are written
 * as strings and read back by casting to String, so the merged map round-trips through both
 * methods.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class Preference extends BaseModel
{
  /**
   * Identifies the owning user; it is not part of the merged preference map in either direction.
   */
  private long userId;
  private SQLQueryAndAnalyzePreference sqlQueryAndAnalyzePreference;
  private SQLMessagePreference sqlMessagePreference;
  private SQLResultPreference sqlResultPreference;
  private SQLEditPreference sqlEditPreference;

  private DtsPreference dtsPreference;
  private ManagerPreference managerPreference;
  private OtherPreference otherPreference;
  private PrometheusPreference prometheusPreference;
  
  /**
   * Public and without accessors here, unlike the other groups, yet it still takes part in both
   * map conversions.
   */
  public CustomPreference customPreference;

  /**
   * Each group constructor applies its own defaults, so a new Preference holds default values
   * until setDEMPreferenceMap or a setter replaces them.
   */
  public Preference()
  {
    this.sqlQueryAndAnalyzePreference = new SQLQueryAndAnalyzePreference();
    this.sqlMessagePreference = new SQLMessagePreference();

    this.sqlResultPreference = new SQLResultPreference();
    this.sqlEditPreference = new SQLEditPreference();

    this.dtsPreference = new DtsPreference();
    this.managerPreference = new ManagerPreference();
    this.otherPreference = new OtherPreference();
    this.prometheusPreference = new PrometheusPreference();
    this.customPreference = new CustomPreference();
  }

  public SQLMessagePreference getSqlMessagePreference()
  {
    return this.sqlMessagePreference;
  }

  public void setSqlMessagePreference(SQLMessagePreference sqlMessagePreference)
  {
    this.sqlMessagePreference = sqlMessagePreference;
  }

  public SQLQueryAndAnalyzePreference getSqlQueryAndAnalyzePreference()
  {
    return this.sqlQueryAndAnalyzePreference;
  }

  public void setSqlQueryAndAnalyzePreference(SQLQueryAndAnalyzePreference sqlQueryAndAnalyzePreference)
  {
    this.sqlQueryAndAnalyzePreference = sqlQueryAndAnalyzePreference;
  }

  public SQLResultPreference getSqlResultPreference()
  {
    return this.sqlResultPreference;
  }

  public void setSqlResultPreference(SQLResultPreference sqlResultPreference)
  {
    this.sqlResultPreference = sqlResultPreference;
  }

  public SQLEditPreference getSqlEditPreference()
  {
    return sqlEditPreference;
  }

  public void setSqlEditPreference(SQLEditPreference sqlEditPreference)
  {
    this.sqlEditPreference = sqlEditPreference;
  }

  public DtsPreference getDtsPreference()
  {
    return this.dtsPreference;
  }

  public void setDtsPreference(DtsPreference dtsPreference)
  {
    this.dtsPreference = dtsPreference;
  }

  public ManagerPreference getManagerPreference()
  {
    return managerPreference;
  }

  public void setManagerPreference(ManagerPreference managerPreference)
  {
    this.managerPreference = managerPreference;
  }

  /**
   * Later putAll calls overwrite earlier ones, so if two groups ever emit the same key, the group
   * merged later wins, with the custom group last. Every group field is dereferenced here, so a
   * group set to null through its setter makes this throw NullPointerException.
   */
  public Map<String, Object> getDEMPreferenceMap()
  {
    Map<String, Object> demPrefPropMap = new HashMap<>();
    demPrefPropMap.putAll(sqlQueryAndAnalyzePreference.getSQLQueryAndAnalyzePreferenceMap());
    demPrefPropMap.putAll(sqlMessagePreference.getSQLMessagePreferenceMap());
    demPrefPropMap.putAll(sqlEditPreference.getSQLEditPreferenceMap());
    demPrefPropMap.putAll(sqlResultPreference.getSQLResultPreferenceMap());
    demPrefPropMap.putAll(this.dtsPreference.getDtsPreferenceMap());
    demPrefPropMap.putAll(this.managerPreference.getManagerPreferenceMap());
    demPrefPropMap.putAll(this.otherPreference.getOtherPreferenceMap());
    demPrefPropMap.putAll(this.prometheusPreference.getPrometheusPreferenceMap());
    demPrefPropMap.putAll(this.customPreference.getDmaCustomPreferenceMap());
    return demPrefPropMap;
  }

  /**
   * The same map goes to every group. A group ignores keys it does not recognize, and a group
   * whose keys are absent keeps its current values, so a partial map updates only the settings it
   * names.
   */
  public void setDEMPreferenceMap(Map<String, Object> demPrefPropMap)
  {
    this.sqlQueryAndAnalyzePreference.setSQLQueryAndAnalyzePreferenceMap(demPrefPropMap);
    this.sqlMessagePreference.setSQLMessagePreferenceMap(demPrefPropMap);
    this.sqlEditPreference.setSQLEditPreferenceMap(demPrefPropMap);
    this.sqlResultPreference.setSQLResultPreferenceMap(demPrefPropMap);
    this.dtsPreference.setDtsPreferenceMap(demPrefPropMap);
    this.managerPreference.setManagerPreferenceMap(demPrefPropMap);
    this.otherPreference.setOtherPreferenceMap(demPrefPropMap);
    this.prometheusPreference.setPrometheusPreferenceMap(demPrefPropMap);
    this.customPreference.setDmaCustomPreferenceMap(demPrefPropMap);
  }

  public void setUserId(long userId)
  {
    this.userId = userId;
  }

  public long getUserId()
  {
    return userId;
  }

  public OtherPreference getOtherPreference()
  {
    return otherPreference;
  }

  public void setOtherPreference(OtherPreference otherPreference)
  {
    this.otherPreference = otherPreference;
  }

  public PrometheusPreference getPrometheusPreference()
  {
    return prometheusPreference;
  }

  public void setPrometheusPreference(PrometheusPreference prometheusPreference)
  {
    this.prometheusPreference = prometheusPreference;
  }

}
