/*
 * Serializable metric group: an identity and description plus an ordered list of MetricKeyData
 * entries, built up one at a time through addMetricKeyData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标分组。
 */
@DataObj(name = "指标分组(MetricGroup)")
public class MetricGroupData implements Serializable {

    @ObjField(desc = "唯一性标识。")
    public String key;

    @ObjField(desc = "名称。")
    public String name;

    @ObjField(desc = "描述。")
    public String description;

    @ObjField(desc = "元指标(Key)列表。", sampleValue = "", clazz = MetricKeyData.class)
    public List<MetricKeyData> metrics = new ArrayList<>();


    public MetricGroupData(String key, String name, String description) {
        this.key = key;
        this.name = name;
        this.description = description;
    }

    /**
     * Appends in call order with no duplicate check, so adding the same key twice lists it twice.
     */
    public void addMetricKeyData(MetricKeyData metricKeyData) {
        metrics.add(metricKeyData);
    }

}
