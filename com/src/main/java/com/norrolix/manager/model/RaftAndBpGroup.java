package com.norrolix.manager.model;

public class RaftAndBpGroup extends DatabaseObject {
	public static final String TYPE_BP = "BP";
	public static final String TYPE_RAFT = "RAFT";

	private String groupId;
	private String raftId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setRaftId(String raftId) {
		this.raftId = raftId;
	}
}
