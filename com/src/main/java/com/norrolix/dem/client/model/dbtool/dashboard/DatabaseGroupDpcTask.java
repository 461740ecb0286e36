/*
 * Describes a DPC parallel replay task as a session entry with memory, task counters and elapsed
 * time. It derives a progress percentage from the counters and checks the inherited state against
 * ACTIVE and PENDING.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

/**
 * dpc并行回放任务.
 *
 */
public class DatabaseGroupDpcTask extends DatabaseSessInfo {

	private static final long serialVersionUID = 8106533798488629727L;
	//会话状态:ACTIVE,PENDING
	public static final String STATE_ACTIVE = "ACTIVE";
	public static final String STATE_PENDING = "PENDING";

	public int sessSeq;
	public String clntHost;
	public long memory;
	public long taskTotal;
	public long taskOver;
	public long timeUsed;
	
	/**
	 * The result always lies between 1 and 99. A zero total or a finished total yields 99, 0 done
	 * of 200 yields 1, and 50 done of 200 gives 25.
	 */
	public int getTaskRunningPercents() {
		int percents = 0;
		if (this.taskTotal == 0 || this.taskTotal == this.taskOver) {
			percents = 100;
		} else {
			percents = (int)(this.taskOver * 100 / this.taskTotal);
		}
		// 百分比限定在1到99之间
		if (percents == 100) {
			percents = 99;
		}
		if (percents == 0) {
			percents = 1;
		}
		return percents;
	}

	public boolean isActive() {
		// A null state makes both isActive and isPending return false.
		return this.state != null && this.state.equals(STATE_ACTIVE);
	}

	public boolean isPending() {
		return this.state != null && this.state.equals(STATE_PENDING);
	}
}
