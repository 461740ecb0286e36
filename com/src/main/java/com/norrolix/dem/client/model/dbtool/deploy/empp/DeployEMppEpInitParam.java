/*
 * Holds the initial naming and port settings for an EMPP deployment. It keeps instance name
 * prefixes for MP, BP and SP nodes, name prefixes for BP and SP raft clusters and BP groups, and
 * starting ports for AP and MP. The constructor swaps the inherited database starting port for an
 * EMPP-specific default.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;

/**
 * EMPP初始化参数.
 */
public class DeployEMppEpInitParam extends DeployEpInitParam {

    private static final long serialVersionUID = -1231974811925943668L;

    /**
     * The prefixes are protected, so subclasses can change these defaults directly as well as
     * through the setters.
     */
    protected String mpInstNamePrefix = "MP"; // mp节点前缀
    protected String bpInstNamePrefix = "BP"; // bp节点前缀
    protected String spInstNamePrefix = "SP"; // sp节点前缀

    protected String bpRaftNamePrefix = "RAFT_"; // bp集群前缀
    protected String spRaftNamePrefix = "RAFT_SP"; // sp集群前缀
    protected String bpGrpNamePrefix = "BG_"; // bp组前缀

    /**
     * Defaults apply only until the matching setter is called. No range checks are made on these
     * values.
     */
    private int apInitPort = 1622; // ap端口号
    private int mpInitPort = 9000; // mp端口号
    
    public DeployEMppEpInitParam() {
        super();
        // Called after super(), so 8236 replaces whatever starting database port the parent
        // constructor set.
        setDbInitPort(8236);
    }

    public String getMpInstNamePrefix() {
        return mpInstNamePrefix;
    }

    public void setMpInstNamePrefix(String mpInstNamePrefix) {
        this.mpInstNamePrefix = mpInstNamePrefix;
    }

    public String getBpInstNamePrefix() {
        return bpInstNamePrefix;
    }

    public void setBpInstNamePrefix(String bpInstNamePrefix) {
        this.bpInstNamePrefix = bpInstNamePrefix;
    }

    public String getSpInstNamePrefix() {
        return spInstNamePrefix;
    }

    public void setSpInstNamePrefix(String spInstNamePrefix) {
        this.spInstNamePrefix = spInstNamePrefix;
    }

    public int getApInitPort() {
        return apInitPort;
    }

    public void setApInitPort(int apInitPort) {
        this.apInitPort = apInitPort;
    }

    public String getBpRaftNamePrefix() {
        return bpRaftNamePrefix;
    }

    public void setBpRaftNamePrefix(String bpRaftNamePrefix) {
        this.bpRaftNamePrefix = bpRaftNamePrefix;
    }

    public String getSpRaftNamePrefix() {
        return spRaftNamePrefix;
    }

    public void setSpRaftNamePrefix(String spRaftNamePrefix) {
        this.spRaftNamePrefix = spRaftNamePrefix;
    }

    public String getBpGrpNamePrefix() {
        return bpGrpNamePrefix;
    }

    public void setBpGrpNamePrefix(String bpGrpNamePrefix) {
        this.bpGrpNamePrefix = bpGrpNamePrefix;
    }

    public int getMpInitPort() {
        return mpInitPort;
    }

    public void setMpInitPort(int mpInitPort) {
        this.mpInitPort = mpInitPort;
    }
    
}
