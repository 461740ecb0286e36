/*
 * Serializable single metric sample: a numeric value with a map of labels, which is null when
 * created through MetricValuesData.addMetric(double).
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.Map;

/**
 * 数据。
 */
@DataObj(name = "数据(Value)")
public class MetricValueData implements Serializable {
    @ObjField(desc = "值。", sampleValue = "83.82012399678179")
    public double value;

    @ObjField(desc = "标签。")
    public Map<String, String> labels;

    /**
     * The labels map is stored by reference, so later changes to the caller's map show up here.
     */
    public MetricValueData(Map<String, String> labels, double value) {
        this.value = value;
        this.labels = labels;
    }
}
