/*
 * Serializable reference to a resource attached to an inspection, holding its type, string id and
 * display name. Per the field description, inspection resources are all of DB type.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源(Resource)")
public class ResourceData implements Serializable {
    @ObjField(desc = "应用资源类型，自动巡检应用资源全为DB类型")
    public String type;
    @ObjField(desc = "资源ID。")
    public String id;
    @ObjField(desc = "名称。")
    public String name;
}
