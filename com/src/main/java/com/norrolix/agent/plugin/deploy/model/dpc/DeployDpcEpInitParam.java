/*
 * Holds the default starting values used when initializing MP, SP and BP nodes of an MppDpc
 * database: instance-name prefixes, instance and AP ports, raft name prefixes for SP and BP, a BP
 * group prefix and an extra MP port. Default instance ports step by ten per role, 5220, 5230 and
 * 5240, as do AP ports 1620, 1630 and 1640. Only the port setters carry an XmlSet key; the prefix
 * setters have none.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;

/**
 * 类描述 : 数据库版本为MppDpc时，节点所需的进行初始化的参数初始值
 */
public class DeployDpcEpInitParam extends DeployEpInitParam {

    private static final long serialVersionUID = -1231974811925943668L;

    //MP初始化参数
    private String mpInstNamePrefix = "MP";
    private int mpInitPort = 5220;
    private int mpInitApPort = 1620;
    /**
     * Only MP has this third port; SP and BP define instance and AP ports alone.
     */
    private int mpInitMpPort = 9000;

    //SP初始化参数
    private String spInstNamePrefix = "SP";
    private int spInitPort = 5230;
    private int spInitApPort = 1630;
    /**
     * Both raft prefixes start with "RAFT_", so a name such as "RAFT_SP1" also begins with the BP
     * prefix; any code telling SP and BP rafts apart by prefix has to test the SP prefix first.
     */
    private String spRaftNamePrefix = "RAFT_SP";

    //BP初始化参数
    private String bpInstNamePrefix = "BP";
    private int bpInitPort = 5240;
    private int bpInitApPort = 1640;
    private String bpRaftNamePrefix = "RAFT_";
    /**
     * The group prefix exists only for BP; MP and SP have none.
     */
    private String bpGrpNamePrefix = "BG_";

    public String getMpInstNamePrefix() {
        return mpInstNamePrefix;
    }

    public void setMpInstNamePrefix(String mpInstNamePrefix) {
        this.mpInstNamePrefix = mpInstNamePrefix;
    }

    public int getMpInitPort() {
        return mpInitPort;
    }

    /**
     * XmlSet keys put the role after "init", so initMpPort sets mpInitPort; the other port setters
     * follow the same initRolePort and initRoleApPort pattern.
     */
    @XmlSet("initMpPort")
    public void setMpInitPort(int mpInitPort) {
        this.mpInitPort = mpInitPort;
    }

    public int getMpInitApPort() {
        return mpInitApPort;
    }

    @XmlSet("initMpApPort")
    public void setMpInitApPort(int mpInitApPort) {
        this.mpInitApPort = mpInitApPort;
    }

    public int getMpInitMpPort() {
        return mpInitMpPort;
    }

    /**
     * initMpMpPort sets the MP-only third port, whose default is 9000.
     */
    @XmlSet("initMpMpPort")
    public void setMpInitMpPort(int mpInitMpPort) {
        this.mpInitMpPort = mpInitMpPort;
    }

    public String getSpInstNamePrefix() {
        return spInstNamePrefix;
    }

    public void setSpInstNamePrefix(String spInstNamePrefix) {
        this.spInstNamePrefix = spInstNamePrefix;
    }

    public int getSpInitPort() {
        return spInitPort;
    }

    @XmlSet("initSpPort")
    public void setSpInitPort(int spInitPort) {
        this.spInitPort = spInitPort;
    }

    public int getSpInitApPort() {
        return spInitApPort;
    }

    @XmlSet("initSpApPort")
    public void setSpInitApPort(int spInitApPort) {
        this.spInitApPort = spInitApPort;
    }

    public String getSpRaftNamePrefix() {
        return spRaftNamePrefix;
    }

    public void setSpRaftNamePrefix(String spRaftNamePrefix) {
        this.spRaftNamePrefix = spRaftNamePrefix;
    }

    public String getBpInstNamePrefix() {
        return bpInstNamePrefix;
    }

    public void setBpInstNamePrefix(String bpInstNamePrefix) {
        this.bpInstNamePrefix = bpInstNamePrefix;
    }

    public int getBpInitPort() {
        return bpInitPort;
    }

    @XmlSet("initBpPort")
    public void setBpInitPort(int bpInitPort) {
        this.bpInitPort = bpInitPort;
    }

    public int getBpInitApPort() {
        return bpInitApPort;
    }

    @XmlSet("initBpApPort")
    public void setBpInitApPort(int bpInitApPort) {
        this.bpInitApPort = bpInitApPort;
    }

    public String getBpRaftNamePrefix() {
        return bpRaftNamePrefix;
    }

    public void setBpRaftNamePrefix(String bpRaftNamePrefix) {
        this.bpRaftNamePrefix = bpRaftNamePrefix;
    }

    public String getBpGrpNamePrefix() {
        return bpGrpNamePrefix;
    }

    public void setBpGrpNamePrefix(String bpGrpNamePrefix) {
        this.bpGrpNamePrefix = bpGrpNamePrefix;
    }
}
