/*
 * Configures dmasvrmal.ini for a DSC deployment, building its MAL node list from the ASM groups of
 * the DCR config. buildMalNodes syncs the shared common dmasvrmal ini with the deployed instances:
 * it clears instIpMap, refreshes or drops existing nodes, and adds nodes for ASM instances that
 * have none. Each node takes its host from the instance's MAL host, or from the host machine's
 * inner IP when that is empty, and its port from the ASM MAL port. checkMalNodes then reports an
 * error and returns false while any node lacks a host.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployDmMalIniConfigPage;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description dmasvrmal.ini配置页面
 */
public class DeployDmAsvrmalIniConfigPage extends DeployDmMalIniConfigPage {

    public DeployDmAsvrmalIniConfigPage(Deploy deploy) {
        super("page_dmasvrmal_ini_config", deploy);
        setTitle("dmasvrmal.ini配置");
        setDescription("配置dmasvrmal.ini相关参数");
    }

    @Override
    protected boolean supportInstDwPort() {
        return false;
    }

    @Override
    protected DmMalIni getDmMalIni() {
        return ((DeployDscMetaData) metaData).getCommonDmAsvrmalIni();
    }

    @Override
    public void afterCurrentPageShow() {
        ListGridField[] fields = malNodeTable.getAllFields();
        // Hides the fourth and fifth columns by position, so this depends on the field order the
        // base page sets up.
        malNodeTable.hideFields(fields[3], fields[4]);
        super.afterCurrentPageShow();
    }

    @Override
    protected boolean checkMalNodes() {
        // Stops at the first node with an empty MAL_HOST, naming its instance and returning false;
        // an empty table passes.
        for (Object element : malNodeTable.getElements()) {
            if (CStringUtil.isEmpty(((DmMalIniNode) element).getMalHost())) {
                SimpleMessageDialog.openError(((DmMalIniNode) element).getMalInstName() + "的MAL_HOST不能为空!");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void buildMalNodes(DmMalIni dmMalIni, DeployMetaData metaData) {
        // The map is rebuilt from scratch, so afterwards it holds IP lists only for the nodes
        // matched or added below.
        instIpMap.clear();
        List<DeployEp> deployEps = metaData.getDeployEps();
        List<DmDcrCfgIniGrp> groups = ((DeployDscMetaData) metaData).getDmDcrCfgIni().getGroups();

        List<DmDcrCfgIniEp> eps = new ArrayList<DmDcrCfgIniEp>();
        // Only ASM-type DCR groups supply MAL nodes; groups of other types are ignored.
        for (DmDcrCfgIniGrp group : groups) {
            if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
                eps.addAll(group.getEps());
            }
        }

        List<DmMalIniNode> nodeList = dmMalIni.getMalNodeList();
        List<DmMalIniNode> removeNodeList = new ArrayList<DmMalIniNode>();
        if (nodeList != null && nodeList.size() > 0) {
            boolean exist = false;
            DeployEp tmpDeployEp = null;
            for (DmMalIniNode node : nodeList) {
                exist = false;
                for (DmDcrCfgIniEp ep : eps) {
                    tmpDeployEp = null;
                    for (DeployEp deployEp : deployEps) {
                        // A DCR entry is linked to its deploy instance by id, while the node is
                        // matched by instance name against the DCR name.
                        if (ep.getEpId().equals(deployEp.getId())) {
                            tmpDeployEp = deployEp;
                            break;
                        }
                    }
                    if (tmpDeployEp == null) {
                        break;
                    }
                    if (node.getMalInstName().equals(ep.getDcrEpName())) {
                        // Existing nodes are refreshed rather than kept as stored, so host, port
                        // and IP list follow the current instance settings.
                        node.setMalHost(CStringUtil.isNotEmpty(tmpDeployEp.getMalHost()) ? tmpDeployEp.getMalHost() : tmpDeployEp.getDeployMainframe().getInnerIp());
                        node.setMalPort(String.valueOf(((DeployDscEp) tmpDeployEp).getAsmMalPort()));
                        instIpMap.put(node.getMalInstName(), tmpDeployEp.getDeployMainframe().getIpList());
                        exist = true;
                        break;
                    }
                }
                // A node with no matching ASM instance is marked for removal. Removing after the
                // loop avoids changing the list while it is being iterated.
                if (!exist) {
                    removeNodeList.add(node);
                }
            }
        }
        for (DmMalIniNode node : removeNodeList) {
            nodeList.remove(node);
        }

        boolean exist = false;
        DeployEp tmpDeployEp = null;
        for (DmDcrCfgIniEp ep : eps) {
            tmpDeployEp = null;
            exist = false;
            for (DeployEp deployEp : deployEps) {
                if (ep.getEpId().equals(deployEp.getId())) {
                    tmpDeployEp = deployEp;
                    break;
                }
            }
            // DCR entries without a deploy instance get no node.
            if (tmpDeployEp == null) {
                continue;
            }
            for (DmMalIniNode node : nodeList) {
                if (node.getMalInstName().equals(ep.getDcrEpName())) {
                    exist = true;
                    break;
                }
            }

            // Adds a node only when none has this DCR name, so repeated calls don't duplicate
            // nodes. For example, with nodes A,B and ASM entries A,C, A is refreshed, B is removed
            // and C is added.
            if (!exist) {
                DmMalIniNode malNode = new DmMalIniNode();
                malNode.setDmMalIni(dmMalIni);
                malNode.setMalInstName(ep.getDcrEpName());
                malNode.setEpName(ep.getEpName());
                malNode.setMalHost(CStringUtil.isNotEmpty(tmpDeployEp.getMalHost()) ? tmpDeployEp.getMalHost() : tmpDeployEp.getDeployMainframe().getInnerIp());
                malNode.setMalPort(String.valueOf(((DeployDscEp) tmpDeployEp).getAsmMalPort()));
                // New nodes start with link magic 0; existing nodes keep their own value.
                malNode.setMalLinkMagic(0);
                instIpMap.put(malNode.getMalInstName(), tmpDeployEp.getDeployMainframe().getIpList());
                dmMalIni.getMalNodeList().add(malNode);
            }
        }
    }

}
