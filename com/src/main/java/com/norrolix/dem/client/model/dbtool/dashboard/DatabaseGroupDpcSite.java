/*
 * Models one node of a DPC cluster. It extends the MCOPY site with a DPC mode, an instance status
 * code, a raft id, a raft status, and lists of other sites, standby sites and raft groups. The
 * overrides set its labels, role text and status text, and decide when the node counts as primary.
 * compareTo relies on that primary test. It orders nodes by SP mode first, then MP mode, then
 * ascending raft id, then primary before others, and finally instance name ignoring case.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.util.List;

/**
 * dpc集群节点.
 * 
 */
public class DatabaseGroupDpcSite extends DatabaseGroupMcopySite {

	private static final long serialVersionUID = -7201806072175938212L;
	//有效的RAFT状态
	public static final int RAFT_VALID=1;
	//DPC模式:SP,BP,MP,BS
	public static final String DPC_MODE="DPC模式";
	public static final String DPC_MODE_SP="SP";
	public static final String DPC_MODE_BP="BP";
	public static final String DPC_MODE_MP="MP";
	public static final String DPC_MODE_BS="BS";
	
	/**
	 * DPC状态:-1:UNKOWN
	 */
	public static final int DPC_STATUS_UNKOWN=-1;
	/**
	 * DPC状态:1:START
	 */
	public static final int DPC_STATUS_START=1;
	/**
	 * DPC状态:2:REDO
	 */
	public static final int DPC_STATUS_REDO=2;
	/**
	 * DPC状态:3:MOUNT
	 */
	public static final int DPC_STATUS_MOUNT=3;
	/**
	 * DPC状态:4:OPEN
	 */
	public static final int DPC_STATUS_OPEN=4;
	/**
	 * DPC状态:5:SUSPEND
	 */
	public static final int DPC_STATUS_SUSPEND=5;
	/**
	 * DPC状态:6:SHUTDOWN
	 */
	public static final int DPC_STATUS_SHUTDOWN=6;

	/**
	 * Holds one of the DPC_STATUS_ codes, which getStatus turns into text.
	 */
	public int dpcInstStatus;
	public int raftId;
	/** DPC模式. */
	public String dpcMode;
	/** DPC-RAFT状态. */
	public int raftStatus;
	public List<DatabaseGroupDpcSite> otherSiteList;
	public List<DatabaseGroupDpcSite> standbySiteList;
	public List<DatabaseGroupDpcRaft> raftList;
	
	@Override
	public String getDbName() {
		// Example: mode BP, ip h and port p give [BP] h:p, with a space after the bracket.
		// getVisibleName gives only h:p.
		return new StringBuilder().append("[").append(this.dpcMode).append("] ").append(this.ip).append(":").append(this.port).toString();
	}
	
	@Override
	public String getVisibleName() {
		return new StringBuilder().append(this.ip).append(":").append(this.port).toString();
	}
	
	@Override
	public String getRole() {
		return dpcMode;
	}

	@Override
	public boolean isPrimaryOrNormal() {
		// SP系统为主库
		if (CStringUtil.equalsIgnoreCase("SP", dpcMode)) {
			return true;
		}
		// Outside SP mode, a non-empty raftState settles the answer by itself. Only LEADER,
		// ignoring case, counts as primary, and mode is not consulted.
		if (CStringUtil.isNotEmpty(raftState)) {
			return CStringUtil.equalsIgnoreCase("LEADER", raftState);
		}
		// With no raftState, the node is primary when the inherited mode is PRIMARY or NORMAL,
		// ignoring case.
		return CStringUtil.isNotEmpty(mode) && 
				(CStringUtil.equalsIgnoreCase("PRIMARY", mode) || CStringUtil.equalsIgnoreCase("NORMAL", mode));
	}
	
	@Override
	public String getStatus() {
		// Codes outside 1 to 6, including DPC_STATUS_UNKOWN, return an empty string.
		switch(this.dpcInstStatus) {
		case DPC_STATUS_START:
			return "START";
		case DPC_STATUS_REDO:
			return "REDO";
		case DPC_STATUS_MOUNT:
			return "MOUNT";
		case DPC_STATUS_OPEN:
			return "OPEN";
		case DPC_STATUS_SUSPEND:
			return "SUSPEND";
		case DPC_STATUS_SHUTDOWN:
			return "SHUTDOWN";
		default:
			return "";
		}
	}
	
	/**
	 * The checks run in order and the first that separates the two nodes decides. Example: modes
	 * MP and BS return -1 at the MP step. Two BP nodes with raft ids 3 and 1 return 2, which sorts
	 * raft id 1 first.
	 */
	public int compareTo(DatabaseGroupDpcSite o2) {
		// SP系统在前
		if (CStringUtil.equals(this.dpcMode, DPC_MODE_SP) && !CStringUtil.equals(o2.dpcMode, DPC_MODE_SP)) {
			return -1;
		}
		if (!CStringUtil.equals(this.dpcMode, DPC_MODE_SP) && CStringUtil.equals(o2.dpcMode, DPC_MODE_SP)) {
			return 1;
		}
		// MP系统其次
		if (CStringUtil.equals(this.dpcMode, DPC_MODE_MP) && !CStringUtil.equals(o2.dpcMode, DPC_MODE_MP)) {
			return -1;
		}
		if (!CStringUtil.equals(this.dpcMode, DPC_MODE_MP) && CStringUtil.equals(o2.dpcMode, DPC_MODE_MP)) {
			return 1;
		}
		// raftId 从小到大
		if (this.raftId != o2.raftId) {
			return this.raftId - o2.raftId;
		}
		// 主库优先
		if (this.isPrimaryOrNormal()) {
			// Once raft ids match, a primary this node returns -1 without looking at o2.
			return -1;
		}
		if (o2.isPrimaryOrNormal()) {
			return 1;
		}
		// 实例名称
		if (CStringUtil.isEmpty(this.instanceName) || CStringUtil.isEmpty(o2.instanceName)) {
			// If either instance name is empty, the two nodes compare as equal.
			return 0;
		}
		return this.instanceName.compareToIgnoreCase(o2.instanceName);
	}

}
