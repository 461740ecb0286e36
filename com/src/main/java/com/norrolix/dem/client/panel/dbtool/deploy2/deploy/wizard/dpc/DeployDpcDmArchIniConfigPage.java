/*
 * Fills in and displays the archive settings of the MP and BP instances in a DPC deployment,
 * reusing the mcopy archive page for instances grouped by raft. The editable instances are the BPs
 * followed by the MPs from the shared metadata. Before defaults are generated, instances are
 * grouped per raft. BPs are grouped by raft name and all MPs form one list, each joined by the
 * existing members of rafts under adjustment. Raft parameters appear in the summary text and the
 * editor form only when the instance's raft holds more than one instance.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.mcopy.DeployMcopyDmArchIniConfigPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MP/BP实例配置归档信息页面
 */
public class DeployDpcDmArchIniConfigPage extends DeployMcopyDmArchIniConfigPage {

	public DeployDpcDmArchIniConfigPage(Deploy deploy) {
		super(deploy);
		setDescription("MP/BP实例配置归档信息");
	}
	
	@Override
	protected List<DeployEp> getDeployEps() {
		// Builds a new list on each call, BPs first and then MPs, so adding to or removing from it
		// leaves the metadata lists unchanged.
		List<DeployBP> bps = ((DeployDpcMetaData) metaData).getBpList();
		List<DeployEp> list = new ArrayList<DeployEp>();
		List<DeployMP> mps = ((DeployDpcMetaData) metaData).getMpList();
		list.addAll(bps);
		list.addAll(mps);
		return list;
	}
	
	@Override
	protected void configDefaultRaftVoteInterval() {
		// MPs form a single group: the new MPs from the metadata plus, below, the existing MPs of
		// adjusted rafts. Copying into a new list keeps the metadata's MP list unchanged.
		List<DeployDpcEp> mps = new ArrayList<DeployDpcEp>();
		mps.addAll(((DeployDpcMetaData) metaData).getMpList());
		Map<String, List<DeployDpcEp>> bpMap = new HashMap<String, List<DeployDpcEp>>();
		// 收集已存在的raft中的实例（操作类型4）
		for (DeployRaft raft : ((DeployDpcMetaData) metaData).getRaftList()) {
			// Only rafts being adjusted contribute their existing instances; rafts with any other
			// operation are skipped here.
			if (raft.getOperation() != DeployRaft.OPERATION_ADJUST) {
				continue;
			}
			if (raft.getEpType() == DeployEp.EpType.BP) {
				if (bpMap.get(raft.getName()) == null) {
					bpMap.put(raft.getName(), new ArrayList<DeployDpcEp>());
				}
				List<DeployDpcEp> bpList = bpMap.get(raft.getName());
				for (DeployDpcEp bp : raft.getExistEpList()) {
					bpList.add(bp);
				}
			} else if (raft.getEpType() == DeployEp.EpType.MP) {
				for (DeployDpcEp mp : raft.getExistEpList()) {
					mps.add(mp);
				}
			}
        }
        // 添加新增的服务
        for (DeployBP bp : ((DeployDpcMetaData) metaData).getBpList()) {
        	// Each new BP joins the group named after its own raft, so the group for a raft named
        	// r1 holds both the existing and the new members of r1.
        	if (bpMap.get(bp.getDeployRaft().getName()) == null) {
                bpMap.put(bp.getDeployRaft().getName(), new ArrayList<DeployDpcEp>());
            }
            bpMap.get(bp.getDeployRaft().getName()).add(bp);
        }
		
		for (Map.Entry<String, List<DeployDpcEp>> entry : bpMap.entrySet()) {
	        List<DeployDpcEp> bpList = entry.getValue();
			// Two passes give the final order: first the default comparator, then a stable sort by
			// weight. Instances of equal weight therefore keep the default order; for example,
			// weights 2,1,1 become 1,1,2 with the two 1s in default order.
			bpList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
			Collections.sort(bpList, new Comparator<DeployDpcEp>() {
				@Override
				public int compare(DeployDpcEp o1, DeployDpcEp o2) {
					return o1.getWeightInRaft() - o2.getWeightInRaft();
				}
			});
			for (DeployEp deployEp : bpList) {
				// Only unset values are filled: a vote interval of 0 or a self id below 0. Values
				// already set, including those on existing members, are kept, and each generated
				// value is computed from the whole sorted group.
				if (deployEp.getDmArchIni().getRaftVoteInterval() == 0) {
					deployEp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(bpList, 1000));
				}
				if (deployEp.getDmArchIni().getRaftSelfId() < 0) {
					deployEp.getDmArchIni().setRaftSelfId(genRaftSelfId(bpList, 0));
				}
			}
		}
		// Unlike BP groups, which are filled at any size, MPs get defaults only when there are at
		// least two of them; a lone MP keeps its interval and self id as they are.
		if (mps.size() > 1) {
			mps.sort(DeployDpcEp.DEFAULT_COMPARATOR);
			Collections.sort(mps, new Comparator<DeployDpcEp>() {
				@Override
				public int compare(DeployDpcEp o1, DeployDpcEp o2) {
					return o1.getWeightInRaft() - o2.getWeightInRaft();
				}
			});
			for (DeployDpcEp mp : mps) {
				if (mp.getDmArchIni().getRaftVoteInterval() == 0) {
					mp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(mps, 1000));
				}
				if (mp.getDmArchIni().getRaftSelfId() < 0) {
					mp.getDmArchIni().setRaftSelfId(genRaftSelfId(mps, 0));
				}
			}
		}
	}
	
	@Override
	protected String getDisplayDmArchIniConfig(DeployEp deployEp, DmArchIni dmArchIni) {
		// Builds an HTML div for the summary table: the ARCH_ values are separated by
		// getSeparatorStr(), and everything appended afterwards by commas.
		String value = "<div style=\"word-wrap:break-word;\">ARCH_DEST=" + dmArchIni.getArchDest() + getSeparatorStr() + "ARCH_FILE_SIZE=" + dmArchIni.getArchFileSize() + getSeparatorStr() + "ARCH_SPACE_LIMIT=" + dmArchIni.getArchSpaceLimit() + getSeparatorStr() + "ARCH_FLUSH=" + dmArchIni.getArchFlushBufSize();
		DeployRaft raft = ((DeployDpcEp) deployEp).getDeployRaft();
		// A raft with one instance shows only the ARCH_ values; a raft with three instances also
		// shows the XMAL and RAFT values and, if set, SELF_CENTER_ID.
		if (raft.getEpList().size() != 1) {
			value += ",XMAL_HB_INTERVAL=" + dmArchIni.getXmalHbInterval();
			value += ",RAFT_HB_INTERVAL=" + dmArchIni.getRaftHbInterval();
			value += ",RAFT_VOTE_INTERVAL=" + dmArchIni.getRaftVoteInterval();
			value += ",RAFT_SELF_ID=" + dmArchIni.getRaftSelfId();
			// SELF_CENTER_ID is shown only when it is positive, so 0 and negative values are left
			// out.
			if (dmArchIni.getSelfCenterId() > 0) {
				value += ",SELF_CENTER_ID=" + dmArchIni.getSelfCenterId();
			}
		}
		// Custom modified parameters are appended only when the map is non-empty, joined with
		// semicolons inside parentheses.
		if (deployEp.getDmArchIni().getModifyIniValueMap() != null && deployEp.getDmArchIni().getModifyIniValueMap().size() > 0) {
			value += ",自定义修改参数=(" + CStringUtil.convertMapToStr(deployEp.getDmArchIni().getModifyIniValueMap(), ";") + ")";
        }
		value += "</div>";
		return value;
	}
	
	@Override
	protected void selectionChanged() {
		// The base class updates the form for the new selection first; the visibility rules below
		// then override it for the raft items.
		super.selectionChanged();
		
		DeployRaft raft = ((DeployDpcEp) selectDeployEp).getDeployRaft();
		// For a single-instance raft, hides every raft item together with its hint, matching the
		// summary text. Otherwise it shows them again, because the same form is reused across
		// selections.
		if (raft.getEpList().size() == 1) {
			editorForm.hideItem(xmlHbIntervalItem.getName());
			editorForm.hideItem(xmlHbIntervalHintItem.getName());
			editorForm.hideItem(raftHbIntervalItem.getName());
			editorForm.hideItem(raftHbIntervalHintItem.getName());
			editorForm.hideItem(raftVoteIntervalItem.getName());
			editorForm.hideItem(raftVoteIntervalHintItem.getName());
			editorForm.hideItem(raftSelfIdItem.getName());
			editorForm.hideItem(raftSelfIdHintItem.getName());
			editorForm.hideItem(selfCenterIdItem.getName());
			editorForm.hideItem(selfCenterIdHintItem.getName());
		} else {
			editorForm.showItem(xmlHbIntervalItem.getName());
			editorForm.showItem(xmlHbIntervalHintItem.getName());
			editorForm.showItem(raftHbIntervalItem.getName());
			editorForm.showItem(raftHbIntervalHintItem.getName());
			editorForm.showItem(raftVoteIntervalItem.getName());
			editorForm.showItem(raftVoteIntervalHintItem.getName());
			editorForm.showItem(raftSelfIdItem.getName());
			editorForm.showItem(raftSelfIdHintItem.getName());
			editorForm.showItem(selfCenterIdItem.getName());
			editorForm.showItem(selfCenterIdHintItem.getName());
		}
		// Shadow instances can't edit their center id. The else branch must re-enable the item,
		// since it keeps its state from the previous selection.
		if (((DeployDpcEp) selectDeployEp).isShadow()) {
			selfCenterIdItem.disable();
		} else {
			selfCenterIdItem.enable();
		}
	}
}
