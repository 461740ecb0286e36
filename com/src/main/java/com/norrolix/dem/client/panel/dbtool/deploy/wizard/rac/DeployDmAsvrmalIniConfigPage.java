/*
 * Edits the shared dmasvrmal.ini held in DeployRacMetaData during a RAC deployment. Its MAL nodes
 * are derived from the endpoints of ASM-type DCR groups that also exist as deployment endpoints.
 * buildMalNodes first drops nodes that no longer match, refreshing host and port on those that
 * remain, then appends nodes for newly matched endpoints. It also rebuilds instIpMap from instance
 * name to the host's IP list. checkMalNodes later requires a MAL_HOST on every node.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmMalIniConfigPage;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.List;

public class DeployDmAsvrmalIniConfigPage extends DeployDmMalIniConfigPage {

	public DeployDmAsvrmalIniConfigPage(DeployMetaData metaData) {
		super("page_dmasvrmal_ini_config", metaData);		
		//mal_ini=dmasvrmal.ini
		setTitle("dmasvrmal.ini配置");
		setDescription("配置dmasvrmal.ini相关参数");	
	}	
	
	@Override
	protected boolean supportInstDwPort() {
		return false;
	}	
	
	@Override
	protected DmMalIni getDmMalIni() {
		return ((DeployRacMetaData)metaData).getCommonDmAsvrmalIni();
	}

	@Override
	public void afterCurrentPageShow() {
		ListGridField[] fields = malNodeTable.getAllFields();
		// The fourth and fifth table columns are hidden before the base class runs its own show
		// logic.
		malNodeTable.hideFields(fields[3], fields[4]);
		super.afterCurrentPageShow();
	}

	/**
	 * The existing metadata's ini object is reused by reference rather than rebuilt.
	 */
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		((DeployRacMetaData)metaData).setCommonDmAsvrmalIni(((DeployRacMetaData)existMetaData).getCommonDmAsvrmalIni());
	}
	
	@Override
	protected boolean checkMalNodes() {
		// Stops at the first node whose MAL_HOST is empty and names its instance in the error.
		for (Object element : malNodeTable.getElements()) {
			if (CStringUtil.isEmpty(((DmMalIniNode)element).getMalHost())) {
				SimpleMessageDialog.openError(((DmMalIniNode)element).getMalInstName() + "的MAL_HOST不能为空!");
				return false;
			}				
		}
		return true;
	}
	
	@Override
	protected void buildMalNodes(DmMalIni dmMalIni, DeployMetaData metaData) {
		// Cleared first so the map holds IPs only for nodes kept or added in this pass.
		instIpMap.clear();
		List<DeployEp> deployEps = metaData.getDeployEps();
		List<DmDcrCfgIniGrp> groups = ((DeployRacMetaData)metaData).getDmDcrCfgIni().getGroups();
		List<DmDcrCfgIniEp> eps = new ArrayList<>();
		for (DmDcrCfgIniGrp group : groups) {
			// Only endpoints of ASM groups become MAL nodes; other DCR groups are ignored.
			if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
				eps.addAll(group.getEps());
			}
		}
		
		//先剔除deployEps中不存在的实例
		List<DmMalIniNode> nodeList = dmMalIni.getMalNodeList();	
		List<DmMalIniNode> removeNodeList = new ArrayList<>();
		if (nodeList != null && nodeList.size() > 0) {
			boolean exist = false;
			DeployEp tmpDeployEp = null;
			for (DmMalIniNode node : nodeList) {
				exist = false;
				for (DmDcrCfgIniEp ep : eps) {
					tmpDeployEp = null;					
					for (DeployEp deployEp : deployEps) {
						if (ep.getEpId().equals(deployEp.getId())) {
							tmpDeployEp = deployEp;
							break;
						}
					}
					
					// A DCR endpoint with no deployment endpoint of the same id ends the search
					// for this node, so later DCR endpoints are not checked for it.
					if (tmpDeployEp == null) {
						break;
					}
					
					if (node.getMalInstName().equals(ep.getDcrEpName())) {
						// A kept node always takes the current inner IP and ASM MAL port of its
						// matched endpoint.
						node.setMalHost(tmpDeployEp.getDeployMainframe().getInnerIp());
						node.setMalPort(String.valueOf(((DeployRacEp)tmpDeployEp).getAsmMalPort()));
						instIpMap.put(node.getMalInstName(), tmpDeployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList());
						exist = true;
						break;
					}
				}
				if (!exist) {
					removeNodeList.add(node);
				}
			}
		}
		
		// Removal happens after the scan, because removing from nodeList while iterating it would
		// throw ConcurrentModificationException.
		for (DmMalIniNode node : removeNodeList) {
			nodeList.remove(node);
		}
		
		boolean exist = false;
		DeployEp tmpDeployEp = null;		
		// Second pass: for example, with ASM endpoints A and B both deployed and only node A
		// present, a node for B is created here.
		for (DmDcrCfgIniEp ep : eps) {  
			tmpDeployEp = null;
			exist = false;
			for (DeployEp deployEp : deployEps) {
				if (ep.getEpId().equals(deployEp.getId())) {
					tmpDeployEp = deployEp;
					break;
				}
			}
			
			if (tmpDeployEp != null) {
				for (DmMalIniNode node : nodeList) {
					if (node.getMalInstName().equals(ep.getDcrEpName())) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					DmMalIniNode malNode = new DmMalIniNode();
					malNode.setDmMalIni(dmMalIni);
					malNode.setMalInstName(ep.getDcrEpName());
					malNode.setMalHost(tmpDeployEp.getDeployMainframe().getInnerIp());
					malNode.setMalPort(String.valueOf(((DeployRacEp)tmpDeployEp).getAsmMalPort()));
					malNode.setMalLinkMagic(0);
					instIpMap.put(malNode.getMalInstName(), tmpDeployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList());
					dmMalIni.getMalNodeList().add(malNode);
				}
			}
		}			
		
	}	
	
	
}
