/*
 * Holds the DPC settings of one instance: raft id and name, two ports, the raft self id, a center
 * id and a shadow flag. DatabaseInfo keeps one as dpcInfo and reads the raft id through getRaftId.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseInfoInDpc implements Serializable {
	private static final long serialVersionUID = -1395277535153313209L;
	
	private int raftId;
	
	private String raftName;

	private int apPort;
	
	private int mpPort;
	
	/**
	 * Starts at -1, not 0, until it is set.
	 */
	private int raftSelfId = -1;
	
	private int selfCenterId = 0;
	
	private boolean shadow;
	
	
	public int getRaftId() {
		return raftId;
	}

	public void setRaftId(int raftId) {
		this.raftId = raftId;
	}

	public String getRaftName() {
		return raftName;
	}

	public void setRaftName(String raftName) {
		this.raftName = raftName;
	}

	public int getApPort() {
		return apPort;
	}

	public void setApPort(int apPort) {
		this.apPort = apPort;
	}

	public int getMpPort() {
		return mpPort;
	}

	public void setMpPort(int mpPort) {
		this.mpPort = mpPort;
	}

	public int getRaftSelfId() {
		return raftSelfId;
	}

	public void setRaftSelfId(int raftSelfId) {
		this.raftSelfId = raftSelfId;
	}

	public int getSelfCenterId() {
		return selfCenterId;
	}

	public void setSelfCenterId(int selfCenterId) {
		this.selfCenterId = selfCenterId;
	}

	public boolean isShadow() {
		return shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

}
