/*
 * Adds a pending session count to the inherited statistics. Its getter reports any negative stored
 * value as zero.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * dpc统计信息.
 * 
 */
public class DatabaseGroupDpcStat extends DatabaseStat {

	private static final long serialVersionUID = -6948857777741875500L;

	public long sessionPendingCount;

	public long getSessionPendingCount() {
		if (this.sessionPendingCount < 0) {
			return 0;
		}
		return this.sessionPendingCount;
	}

}
