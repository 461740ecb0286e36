/*
 * Serializable response object for one custom SQL, filled field by field from a UdSql model by
 * GetUdSql.getUdSqlData and returned alone by GetUdSql or inside UdSqlsData by GetUdSqls.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义SQL(UdSql)数据
 */
@DataObj(name = "自定义SQL(UdSql)")
public class UdSqlData implements Serializable {

    @ObjField(desc = "自定SQL ID")
    public long id;

    @ObjField(desc = "名称")
    public String name;

    @ObjField(desc = "描述")
    public String description;

    @ObjField(desc = "自定义SQL内容")
    public String sql;

    @ObjField(desc = "监控频率")
    public String frequence;

    @ObjField(desc = "超时时间，单位second")
    public int timeout;

    /**
     * Stays null when the model's resource list is null or empty, because getUdSqlData assigns it
     * only for a non-empty list.
     */
    @ObjField(desc = "应用资源", clazz = ResourceData.class)
    public List<ResourceData> resourceList;

    @ObjField(desc = "创建时间")
    public String gmtCreate;

    @ObjField(desc = "修改时间")
    public String gmtModify;


}
