/*
 * Serializable description of one metric: its key, display name, unit and description, set once
 * through the constructor.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * 元指标。
 */
@DataObj(name = "元指标(Key)")
public class MetricKeyData implements Serializable {
    @ObjField(desc = "描述。")
    public String description;

    @ObjField(desc = "唯一性标识。")
    public String key;

    @ObjField(desc = "名称。")
    public String name;

    @ObjField(desc = "单位。")
    public String unit;


    /**
     * All four parameters are strings, so passing them out of the key, name, unit, description
     * order still compiles and silently mislabels the metric.
     */
    public MetricKeyData(String key, String name, String unit, String description) {
        this.key = key;
        this.name = name;
        this.unit = unit;
        this.description = description;
    }
}
