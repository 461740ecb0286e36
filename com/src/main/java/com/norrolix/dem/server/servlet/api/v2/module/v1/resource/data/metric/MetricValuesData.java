/*
 * Serializable batch of samples for one metric key at one timestamp. Each addMetric call wraps a
 * value and its labels in a MetricValueData and appends it, so every sample in values shares this
 * key and timestamp.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 元监控信息。
 */
@DataObj(name = "元监控信息(Metric)")
public class MetricValuesData implements Serializable {

    @ObjField(desc = "唯一性标识。", sampleValue = "cpu_used_percent")
    public String key;

    @ObjField(desc = "时间戳。", sampleValue = "1669867229792")
    public long timestamp;

    @ObjField(desc = "数据(Value)列表。", clazz = MetricValueData.class)
    public List<MetricValueData> values = new ArrayList<>();


    public MetricValuesData(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    /**
     * Delegates with null labels; for example addMetric(83.8) on a fresh object leaves one value,
     * 83.8, whose labels are null.
     */
    public void addMetric(double value) {
        addMetric(null, value);
    }

    public void addMetric(Map<String, String> labels, double value) {
        values.add(new MetricValueData(labels, value));
    }

}
