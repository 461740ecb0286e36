/*
 * Serializable response object for one resource of a custom SQL, with type, id and name copied
 * from a Resource by GetUdSql.getUdSqlData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "资源(Resource)")
public class ResourceData implements Serializable {
    @ObjField(desc = "应用资源类型，自定义SQL应用资源全为DB类型")
    public String type;

    @ObjField(desc = "资源ID。")
    public String id;

    @ObjField(desc = "名称。")
    public String name;

}
