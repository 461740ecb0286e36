/*
 * Serializable raft group record that holds a name, an optional DeployBpGroup and the eps it
 * contains. Equality depends on the name and group only, not on the ep list.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;

import java.io.Serializable;
import java.util.List;

public class DeployRaft implements Serializable{
	
	private static final long serialVersionUID = -3464735380247651012L;
	
	private String name;
	private DeployBpGroup deployBpGroup; 
	private List<? extends DeployEp> epList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DeployBpGroup getDeployBpGroup() {
		return deployBpGroup;
	}
	public void setDeployBpGroup(DeployBpGroup deployBpGroup) {
		this.deployBpGroup = deployBpGroup;
	}
	
	public List<? extends DeployEp> getEpList() {
		return epList;
	}
	public void setEpList(List<? extends DeployEp> epList) {
		this.epList = epList;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == null){
			return false;
		}
		if(!(obj instanceof DeployRaft)){			
			return false;
		}
		// Groups match when both are null or when both are set and equal; getBpRaftList and
		// getSpRaftList rely on this to drop duplicate rafts.
		if(this.name.equals(((DeployRaft)obj).getName())
				&& ( (this.deployBpGroup == null && ((DeployRaft)obj).getDeployBpGroup() == null)
						|| (this.deployBpGroup != null && ((DeployRaft)obj).getDeployBpGroup() != null && this.deployBpGroup.equals(((DeployRaft)obj).getDeployBpGroup())) )  
			){
			return true;
		}
		return false;
	}


}
