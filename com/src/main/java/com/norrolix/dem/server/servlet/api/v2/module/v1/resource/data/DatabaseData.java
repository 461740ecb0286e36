/*
 * Serializable response object describing one database instance: its addresses, port, status,
 * type, owning host ID and registration and update times, each documented through an ObjField
 * annotation. It appears both as a standalone entry and as a cluster node.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * 数据库。
 */
@DataObj(name = "数据库(Database)")
public class DatabaseData implements Serializable {

    @ObjField(desc = "数据库ID。")
    public String id;

    @ObjField(desc = "实例名。")
    public String instName;

    @ObjField(desc = "外网IP。")
    public String outerIp;

    @ObjField(desc = "内网IP。")
    public String innerIp;

    @ObjField(desc = "端口号。")
    public int port;

    @ObjField(desc = "####resource@database_status")
    public String status;

    @ObjField(desc = "####resource@database_type")
    public String type;

    @ObjField(desc = "主机ID。")
    public String mfId;

    /**
     * Times are kept as strings; their format is set by whoever fills them.
     */
    @ObjField(desc = "注册时间。")
    public String gmtRegister;

    @ObjField(desc = "上次监测时间。")
    public String gmtUpdate;

}
