/*
 * Models a BP node of a DPC plan, adding a BP domain object and a flag that can make the node
 * report itself as BS; it enables shadow support and builds a display name from instance name,
 * raft name, type and address.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpDomain;

/**
 * 类描述 : 计划实例-DPC - BP节点
 */
public class DeployBP extends DeployDpcEp {

    private static final long serialVersionUID = -1034889657806065494L;

    private DeployBpDomain deployBpDomain;

    /**
     * When set, getEMppModeStr returns BS and DeployDpcEp.getProcessParams passes that as
     * dpc_mode, yet getEMppMode still returns DPC_MODE_BP.
     */
    private boolean bpAsBs = false;

    @Override
    public int getEMppMode() {
        return DPC_MODE_BP;
    }

    @Override
    public String getEMppModeStr() {
        return bpAsBs ? DPC_MODE_BS_STR : DPC_MODE_BP_STR;
    }

    @Override
    public boolean supportShadow() {
        return true;
    }

    public DeployBpDomain getDeployBpDomain() {
        return deployBpDomain;
    }

    public void setDeployBpDomain(DeployBpDomain deployBpDomain) {
        this.deployBpDomain = deployBpDomain;
    }

    @Override
    public String getDisplayName(boolean withHostEpName, boolean withType, boolean withIpPort, boolean withInstName) {

        String displayName = "";

        if (withInstName) {
            displayName = getInstName();
            if (displayName == null) displayName = "";
        }

        if (withHostEpName && getDeployRaft() != null && getDeployRaft().getName() != null && getDeployRaft().getName().length() > 0) {
            displayName += "(" + getDeployRaft().getName() + ")";
        }

        // The type tag is prepended after the raft name was appended, giving for example
        // "[T]BP1(RAFT_1)(ip:5240)" when all four flags are set.
        if (withType && getEpTypeStr() != null && getEpTypeStr().length() > 0) {
            displayName = "[" + getEpTypeStr() + "]" + displayName;
        }

        if (withIpPort) {
            // withIpPort needs a mainframe to be set, since its outer IP is read here without a
            // null check.
            displayName += "(" + getDeployMainframe().getOuterIp() + ":" + getInstPort() + ")";
        }

        return displayName;
    }

    public void setBpAsBs(boolean bpAsBs) {
        this.bpAsBs = bpAsBs;
    }
}
