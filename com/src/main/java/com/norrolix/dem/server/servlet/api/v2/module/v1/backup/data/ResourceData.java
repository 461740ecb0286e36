/*
 * Identifies one resource a backup configuration covers, by a type string, a String id and a
 * display name.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源(Resource)")
public class ResourceData implements Serializable {

    @ObjField(desc = "应用资源类型，备份调度应用资源全为DB类型")
    public String type;

    @ObjField(desc = "资源ID。")
    public String id;

    @ObjField(desc = "名称。")
    public String name;

}
