/*
 * Serializable response object for one host: its addresses, a list of IP and MAC pairs, name,
 * status, operating system, CPU, memory, agent details and registration and update times,
 * documented through ObjField annotations.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

/**
 * 主机。
 */
@DataObj(name = "主机(Mainframe)")
public class MainframeData implements Serializable {

    @ObjField(desc = "主机ID。")
    public String id;

    @ObjField(desc = "外网IP。")
    public String outerIp;

    @ObjField(desc = "内网IP。")
    public String innerIp;

    /**
     * Unlike the list fields of the other response objects here, ips has no initializer and stays
     * null until a caller assigns a list.
     */
    @ObjField(desc = "IP信息(IP)列表。", clazz = MainframeIpData.class)
    public List<MainframeIpData> ips;

    @ObjField(desc = "主机名称。")
    public String name;

    @ObjField(desc = "####resource@mainframe_status")
    public String status;

    @ObjField(desc = "系统名称。")
    public String osName;

    @ObjField(desc = "系统架构。")
    public String osArch;

    @ObjField(desc = "CPU型号。")
    public String cpuDesc;

    @ObjField(desc = "CPU核数。")
    public int cpuCount;

    /**
     * Held as a long so byte counts above the int range, about 2 GiB, still fit.
     */
    @ObjField(desc = "内存大小，单位：B。")
    public long menSize;

    @ObjField(desc = "代理根版本。")
    public String agentVersion;

    @ObjField(desc = "代理根目录。")
    public String agentHome;

    @ObjField(desc = "注册时间。")
    public String gmtRegister;

    @ObjField(desc = "上次监控时间。")
    public String gmtUpdate;

}
