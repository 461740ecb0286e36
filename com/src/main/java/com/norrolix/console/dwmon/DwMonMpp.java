/*
 * Holds per-node data for an mpp environment, extending ReturnData: a node count plus parallel
 * arrays of sequence numbers, names, IPs and ports. No method checks that siteNum matches any
 * array length, or that the arrays line up by index, so whoever fills the object must keep them
 * consistent.
 */
package com.norrolix.console.dwmon;

/**
 * 描述mpp环境中节点的基本信息的实体对象
 * 包括节点的个数, 每个计算节点的序列号, 守护对象的名字, 守护对象的ip, 守护对象的端口
 *
 */
public class DwMonMpp extends ReturnData{
    /**
     * 当前mpp环境中的计算节点个数
     */
    private int siteNum;
    /**
     * 保存当前mpp环境中每个计算节点的序列号
     */
    private int[] epSeqno;
    /**
     * 保存当前mpp环境中计算节点对应要守护对象的名字
     */
    @Deprecated
    private String[] instName;
    /**
     * 保存当前mpp环境中计算节点对应要守护对象的名字
     */
    private String[] dbName;
    /**
     * 保存当前mpp环境中要守护对象的ip
     */
    private String[] dbIp;
    /**
     * 保存当前mpp环境中要守护对象的端口
     */
    private int[] dbPort;

    public int getSiteNum() {
        return siteNum;
    }

    public void setSiteNum(int siteNum) {
        this.siteNum = siteNum;
    }

    public int[] getEpSeqno() {
        return epSeqno;
    }

    /**
     * The caller's array is stored as given, not copied, so later edits to it show through
     * getEpSeqno; the other array setters behave the same way.
     */
    public void setEpSeqno(int[] epSeqno) {
        this.epSeqno = epSeqno;
    }

    /**
     * 获取要守护对象的名字
     * 注意：该方法已经弃用
     * @return instName 要守护对象的名字
     */
    @Deprecated
    public String[] getInstName() {
        return instName;
    }

    /**
     * 设置要守护对象的名称
     * 注意：该方法已经弃用
     * @param instName 要守护对象的名称
     */
    @Deprecated
    public void setInstName(String[] instName) {
        this.instName = instName;
    }

    /**
     * 获取要守护对象的名字
     * @return dbName 要守护对象的名字
     */
    public String[] getDbName() {
        return dbName;
    }

    /**
     * 设置要守护对象的名字
     * @param dbName 要守护对象的名字
     */
    public void setDbName(String[] dbName) {
        this.dbName = dbName;
    }

    public String[] getDbIp() {
        return dbIp;
    }

    /**
     * No entry is checked, so null or empty strings are stored as they are.
     */
    public void setDbIp(String[] dbIp) {
        this.dbIp = dbIp;
    }

    public int[] getDbPort() {
        return dbPort;
    }

    public void setDbPort(int[] dbPort) {
        this.dbPort = dbPort;
    }
}
