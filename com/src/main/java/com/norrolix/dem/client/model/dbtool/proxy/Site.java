package com.norrolix.dem.client.model.dbtool.proxy;

import java.io.Serializable;

public class Site implements Serializable {

    private static final long serialVersionUID = -2128819334532516879L;

    private String id;
    private String name;
    private String ip;
    private int port;
    private String userName;
    private int type;
    private boolean stop;
    private int cpuUsedPercent;
    private int memUsedPercent;
    private double diskISpeed;
    private double diskOSpeed;
    private double netRSpeed;
    private double netTSpeed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getCpuUsedPercent() {
        return cpuUsedPercent;
    }

    public void setCpuUsedPercent(int cpuUsedPercent) {
        this.cpuUsedPercent = cpuUsedPercent;
    }

    public int getMemUsedPercent() {
        return memUsedPercent;
    }

    public void setMemUsedPercent(int memUsedPercent) {
        this.memUsedPercent = memUsedPercent;
    }

    public double getDiskISpeed() {
        return diskISpeed;
    }

    public void setDiskISpeed(double diskISpeed) {
        this.diskISpeed = diskISpeed;
    }

    public double getDiskOSpeed() {
        return diskOSpeed;
    }

    public void setDiskOSpeed(double diskOSpeed) {
        this.diskOSpeed = diskOSpeed;
    }

    public double getNetRSpeed() {
        return netRSpeed;
    }

    public void setNetRSpeed(double netRSpeed) {
        this.netRSpeed = netRSpeed;
    }

    public double getNetTSpeed() {
        return netTSpeed;
    }

    public void setNetTSpeed(double netTSpeed) {
        this.netTSpeed = netTSpeed;
    }

    /**
     * The address of the site, ip:port.
     */
    public String getServiceName() {
        return ip + ":" + port;
    }
}
