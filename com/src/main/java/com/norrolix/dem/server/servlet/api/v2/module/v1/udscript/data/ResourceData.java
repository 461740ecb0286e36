/*
 * Serializable response record for one resource attached to a script; GetUdScript.getUdScriptData
 * fills its public fields from the model's resources, and the annotations describe it in the
 * generated API docs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源(Resource)")
public class ResourceData implements Serializable {

    @ObjField(desc = "应用资源类型，自定义脚本应用资源全为MF类型")
    public String type;

    @ObjField(desc = "资源ID。")
    public String id;

    @ObjField(desc = "名称。")
    public String name;
}
