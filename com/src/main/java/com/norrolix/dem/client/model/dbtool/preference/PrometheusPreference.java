/*
 * Holds the metricNodes preference string and converts it to and from the flat preference map
 * under a single key.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class PrometheusPreference extends BaseModel
{
  public static final String PREFERENCE_PROMETHEUS_METRIC_NODES = "prometheus.metric_nodes";

  private String metricNodes = "";

  public PrometheusPreference()
  {
    PreferenceUtil.initPreference(this);
  }

  public Map<String, String> getPrometheusPreferenceMap()
  {
    Map<String, String> preferenceMap = new HashMap<>();
    preferenceMap.put(PREFERENCE_PROMETHEUS_METRIC_NODES, metricNodes);
    return preferenceMap;
  }

  /**
   * Changes metricNodes only when the key is present. The value is cast to String, so a non-String
   * value throws ClassCastException; otherwise it passes through CStringUtil.trimToEmpty before
   * being stored.
   */
  public void setPrometheusPreferenceMap(Map<String, Object> isqlMap)
  {
    if (isqlMap.containsKey(PREFERENCE_PROMETHEUS_METRIC_NODES))
    {
      metricNodes = CStringUtil.trimToEmpty((String) isqlMap.get(PREFERENCE_PROMETHEUS_METRIC_NODES));
    }
  }

  public String getMetricNodes()
  {
    return metricNodes;
  }

  public void setMetricNodes(String metricNodes)
  {
    this.metricNodes = metricNodes;
  }

}
