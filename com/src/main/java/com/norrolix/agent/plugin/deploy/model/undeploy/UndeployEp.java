/*
 * Holds per-instance data for an undeploy: instance name, agent address and port, and binary and
 * ini paths. Each value is filled from an XML attribute by its @XmlSet setter, and anything the
 * XML omits stays null, or 0 for the port.
 */
package com.norrolix.agent.plugin.deploy.model.undeploy;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;

/**
 * 反安装时候实例信息
 */
public class UndeployEp extends BaseModel {

    private static final long serialVersionUID = 4234879529556145852L;

    private String instName;
    private String agentOuterIP;
    private int agentPort;
    private String binPath;
    private String iniPath;

    public String getInstName() {
        return instName;
    }

    /**
     * As in StartStopEp, the XML attribute "name" fills instName.
     */
    @XmlSet("name")
    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getAgentOuterIP() {
        return agentOuterIP;
    }

    @XmlSet("agentOuterIP")
    public void setAgentOuterIP(String agentOuterIP) {
        this.agentOuterIP = agentOuterIP;
    }

    public int getAgentPort() {
        return agentPort;
    }

    @XmlSet("agentPort")
    public void setAgentPort(int agentPort) {
        this.agentPort = agentPort;
    }

    public String getBinPath() {
        return binPath;
    }

    @XmlSet("binPath")
    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    public String getIniPath() {
        return iniPath;
    }

    @XmlSet("iniPath")
    public void setIniPath(String iniPath) {
        this.iniPath = iniPath;
    }

}
