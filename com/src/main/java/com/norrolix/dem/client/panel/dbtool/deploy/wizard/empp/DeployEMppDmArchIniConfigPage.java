/*
 * Restricts the multi-replica archive page to EMpp deployments. Only BPs whose raft group has more
 * than one EP are listed, plus the MPs when there are at least two. Default RAFT_VOTE_INTERVAL
 * values are assigned within each raft group for BPs and across all MPs, so duplicates are avoided
 * only inside each set.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.mcopy.DeployMcopyDmArchIniConfigPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployEMppDmArchIniConfigPage extends DeployMcopyDmArchIniConfigPage {

	public DeployEMppDmArchIniConfigPage(DeployMetaData metaData) {
		super(metaData);
		setDescription("多副本配置归档信息");
	}

	/**
	 * A BP is listed only when its raft has more than one EP. MPs are appended all together or not
	 * at all, depending on whether there are two or more.
	 */
	protected List<DeployEp> getDeployEps() {
		 List<DeployBP> bps = ((DeployEMppMetaData)metaData).getBpList();
		 List<DeployEp> list=new ArrayList<DeployEp>();
		 for(DeployBP bp:bps){
			 if(bp.getDeployRaft().getEpList().size()>1){
				 list.add(bp);
			 }
		 }
		 
		 List<DeployMP> mps=((DeployEMppMetaData)metaData).getMpList();
		 if(mps.size()>1){
			 for(DeployMP mp:mps)list.add(mp);
			 return list;
		 }else{
			 return list;
		 }
		
	}
	/**
	 * 设置缺省的RaftVoteInterval
	 */
	protected void configDefaultRaftVoteInterval(){
		List<DeployBP> bps = ((DeployEMppMetaData)metaData).getBpList();
		Map<String,List<DeployEp>> bpMap=new HashMap<String, List<DeployEp>>();
		// Every BP is grouped by raft name, including one whose raft holds a single EP, so such a
		// BP can still receive a default here.
		for(DeployBP bp:bps){
			if(bpMap.get(bp.getDeployRaft().getName())==null){
				bpMap.put(bp.getDeployRaft().getName(), new ArrayList<DeployEp>());
			}
			bpMap.get(bp.getDeployRaft().getName()).add(bp);
		}
		for(Map.Entry<String,List<DeployEp>> entry:bpMap.entrySet()){
			//同一个BP组内不能有一样的RAFT_VOTE_INTERVAL值
			List<DeployEp> bpList = entry.getValue();
			for(DeployEp deployEp : bpList){
				// Each value set here is seen by the next genRaftVoteInterval call on the same
				// group, so three unset BPs in one raft get 1000, 2000 and 3000.
				if(deployEp.getDmArchIni().getRaftVoteInterval()==0){
					deployEp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(bpList,1000));
				}
			}
		}
		
		List<DeployMP> mps = ((DeployEMppMetaData)metaData).getMpList();
		if(mps.size()>1){
			 for(DeployMP mp:mps){
				 if(mp.getDmArchIni().getRaftVoteInterval()==0){
					 mp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(mps,1000));
				 }
		     }
		}
	}

}
