/*
 * Serializable detail record for one script, sent by getUdScript and used for each element of
 * getUdScripts; GetUdScript.getUdScriptData copies every field from the model object. resourceList
 * stays null rather than empty when the model has no resources.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

@DataObj(name = "自定义script(UdScript)")
public class UdScriptData implements Serializable {

    @ObjField(desc = "自定义脚本ID")
    public long id;

    @ObjField(desc = "名称")
    public String name;

    @ObjField(desc = "描述")
    public String description;

    /**
     * Kept as a string; the documented example holds a bracketed value such as [120].
     */
    @ObjField(desc = "监控频率")
    public String frequence;

    @ObjField(desc = "超时时间，单位second")
    public int timeout;

    @ObjField(desc = "脚本内容")
    public String content;

    @ObjField(desc = "应用资源", clazz = ResourceData.class)
    public List<ResourceData> resourceList;

    @ObjField(desc = "创建时间")
    public String gmtCreate;

    @ObjField(desc = "修改时间")
    public String gmtModify;
}
