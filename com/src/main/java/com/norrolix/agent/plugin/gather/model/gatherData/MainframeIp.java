/*
 * Holds one host address (name), the MAC found for it and an inner/outer type marker. Two static
 * helpers work on lists of these entries: convert builds entries from plain address strings by
 * looking each one up in a map from MAC to address arrays, and contain tests whether a list
 * already holds an address.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainframeIp implements Serializable {
    private static final long serialVersionUID = 1724836224118855231L;

    /**
     * Compares the given string to each entry's name with case-sensitive equals and stops at the
     * first match; an empty list gives false.
     */
    public static boolean contain(String ip, List<MainframeIp> ipList) {
        for (MainframeIp tmpIp : ipList) {
            if (tmpIp.getName().equals(ip)) return true;
        }

        return false;
    }

    /**
     * A null or empty input list yields a new empty list. Otherwise each address gets the first
     * map key, in the map's iteration order, whose array contains it, or "" if no array does.
     * Example: map {m1: [x, y]} and list [y, z] give (y, m1) and (z, "").
     */
    public static List<MainframeIp> convert(List<String> ipList, Map<String, String[]> macMapperIp) {
        if (ipList == null || ipList.size() == 0) return new ArrayList<MainframeIp>();

        List<MainframeIp> mipList = new ArrayList<MainframeIp>(ipList.size());
        for (String ip : ipList) {
            String mac = "";
            for (Map.Entry<String, String[]> entrySet : macMapperIp.entrySet()) {
                String key = entrySet.getKey();
                String[] ips = entrySet.getValue();
                if (Arrays.asList(ips).contains(ip)) {
                    mac = key;
                    break;
                }
            }
            mipList.add(new MainframeIp(ip, mac));
        }

        return mipList;
    }

    public static final int TYPE_INNER = 0;
    public static final int TYPE_OUTER = 1;

    private String name;
    /**
     * New entries are inner unless setType changes them.
     */
    private int type = TYPE_INNER;
    private String mac;

    public MainframeIp() {
    }

    public MainframeIp(String ip) {
        this.name = ip;
        this.mac = "";
    }

    public MainframeIp(String ip, String mac) {
        this.name = ip;
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
