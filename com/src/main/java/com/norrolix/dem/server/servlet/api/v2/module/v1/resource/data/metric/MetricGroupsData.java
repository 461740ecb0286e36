/*
 * Serializable metric category for an object type and subtype, holding the MetricGroupData groups
 * that belong to it. The groups list starts empty and is filled by adding to the public field
 * directly, as no add method is defined.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标大类。
 */
@DataObj(name = "指标大类(MetricGroups)")
public class MetricGroupsData implements Serializable {

    @ObjField(desc = "唯一性标识。")
    public String key;

    @ObjField(desc = "名称。")
    public String name;

    @ObjField(desc = "对象类型。")
    public String type;

    @ObjField(desc = "对象子类型。")
    public String subType;

    @ObjField(desc = "描述。")
    public String description;

    @ObjField(desc = "指标分组(MetricGroup)列表。", clazz = MetricGroupData.class)
    public List<MetricGroupData> metricGroups = new ArrayList<>();


    /**
     * Parameters run type, key, name, description, subType, which differs from the field order;
     * all are strings, so a swapped argument still compiles.
     */
    public MetricGroupsData(String type, String key, String name, String description, String subType) {
        this.type = type;
        this.key = key;
        this.name = name;
        this.description = description;
        this.subType = subType;
    }
}
