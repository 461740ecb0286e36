/*
 * Describes a BP instance in an EMPP deployment. It returns the BP mode from the base class and
 * links to a BP domain. Being a member of a raft with more than one endpoint changes three things:
 * the display name, the dm.ini entries, and the archive-ini entries.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 部署BP.
 */
public class DeployBP extends DeployEMppEp {

    private static final long serialVersionUID = -1034889657806065494L;

    @Override
    public int getEMppMode() {
        return DeployEMppEp.EMPP_MODE_BP;
    }

    @Override
    public String getEMppModeStr() {
        return DeployEMppEp.EMPP_MODE_BP_STR;
    }

    private DeployBpDomain deployBpDomain; // 所属BP域

    public DeployBpDomain getDeployBpDomain() {
        return deployBpDomain;
    }

    public void setDeployBpDomain(DeployBpDomain deployBpDomain) {
        this.deployBpDomain = deployBpDomain;
    }

    @Override
    public String getDisplayInstName(boolean withHostEpName, boolean withType, boolean withIpPort) {
        // A null instance name becomes "", so the appends below never produce the text "null".
        String name = getInstName();
        if (name == null) {
            name = "";
        }
        if (withHostEpName && getDeployRaft() != null && getDeployRaft().getName() != null
                && getDeployRaft().getName().length() > 0) {
            // The raft suffix is added before the type prefix. With name BP01, raft RAFT_01, type
            // string BP, host h, port 5236 and all flags set, the result is
            // "[BP]BP01(RAFT_01)(h:5236)".
            name += "(" + getDeployRaft().getName() + ")";
        }
        if (withType && getEpTypeStr() != null && getEpTypeStr().length() > 0) {
            name = "[" + getEpTypeStr() + "]" + name;
        }
        if (withIpPort) {
            name += "(" + getDeployMainframe().getHost() + ":" + getInstPort() + ")";
        }

        return name;
    }

    @Override
    public List<String[]> getDmIniKeyValues(boolean isMpp, boolean isPs, boolean containCustom, boolean afterDwV3) {
        List<String[]> dmIniValues = new ArrayList<String[]>();
        dmIniValues.add(new String[]{"INSTANCE_NAME", getInstName()});
        dmIniValues.add(new String[]{"PORT_NUM", getInstPort() + ""});

        // ARCH_INI and ALTER_MODE_STATUS are written only when the raft has more than one
        // endpoint. A BP with no raft, or alone in its raft, gets just the name and port.
        if (getDeployRaft() != null && getDeployRaft().getEpList().size() > 1) {
            dmIniValues.add(new String[]{"ARCH_INI", "1"});
            dmIniValues.add(new String[]{"ALTER_MODE_STATUS", "0"});
        }

        if (containCustom && getModifyIniValueMap() != null && getModifyIniValueMap().size() > 0) { // 写入需要第一次初始化就配置的参数与值
            // This one-element array acts as a section header in the output. The custom key/value
            // pairs follow it in the map's iteration order.
            dmIniValues.add(new String[]{"[自定义dm.ini参数配置]"});
            for (Map.Entry<String, String> entry : getModifyIniValueMap().entrySet()) {
                dmIniValues.add(new String[]{entry.getKey(), entry.getValue()});
            }
            return dmIniValues;
        } else {
            return dmIniValues;
        }
    }

    @Override
    public List<String[]> getDmArchIniKeyValues(DmArchIni commonDmArchIni) {
        List<String[]> dmArchIniValues = new ArrayList<String[]>();

        if (getDeployRaft() != null && getDeployRaft().getEpList().size() > 1) { // raft
            // The raft intervals come from this endpoint's own getDmArchIni, not from
            // commonDmArchIni. They are listed before whatever the parent contributes.
            DmArchIni dmArchIni = getDmArchIni();
            dmArchIniValues.add(new String[]{"XMAL_HB_INTERVAL", dmArchIni.getXmalHbInterval() + ""});
            dmArchIniValues.add(new String[]{"RAFT_HB_INTERVAL", dmArchIni.getRaftHbInterval() + ""});
            dmArchIniValues.add(new String[]{"RAFT_VOTE_INTERVAL", dmArchIni.getRaftVoteInterval() + ""});
        }
        dmArchIniValues.addAll(super.getDmArchIniKeyValues(commonDmArchIni));

        return dmArchIniValues;
    }

}
