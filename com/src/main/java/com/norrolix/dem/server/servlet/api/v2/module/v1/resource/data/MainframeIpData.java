/*
 * Serializable pair of an IP address and its MAC address, used as one entry of a host's IP list.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * IP信息。
 */
@DataObj(name = "IP信息(IP)")
public class MainframeIpData implements Serializable {

    @ObjField(desc = "IP地址。")
    public String ip;

    @ObjField(desc = "MAC地址。")
    public String mac;

    /**
     * This is the only constructor, so the class has no no-argument constructor and both values
     * must be supplied.
     */
    public MainframeIpData(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }
}
