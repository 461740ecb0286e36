/*
 * Serializable record of one DPC raft group: its id, mode, name, a validity flag compared against
 * RAFT_VALID, and its primary and standby counts.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;

/**
 * DPC RAFT信息.
 *
 */
public class DatabaseGroupDpcRaft implements Serializable {

	private static final long serialVersionUID = 206095599419788915L;
	
	//有效RAFT组状态.
	public static final int RAFT_VALID=1;
	
	public int raftId;
	public String dpcMode;
	public String name;
	public int isValid;
	public int primaryCount;
	public int standbyCount;

}
