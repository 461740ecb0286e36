/*
 * Carries archive apply statistics on top of ReturnData as plain fields, each with a getter and
 * setter that store and return the value untouched. The statistics come in four groups, last,
 * recnt, max and total. These are followed by the same eight position fields that ApplyLsnInfo
 * declares, repeated here rather than inherited because both classes extend ReturnData directly.
 * Nothing here computes one field from another, so any average or rate is left to the caller.
 */
package com.norrolix.console.dwmon;

public class ArchApplyInfo extends ReturnData {
	private int recntApplyNum;
	/**
	 * The last group describes a single step: its lengths are int while its times are long.
	 */
	private int lastRecvedLen;
	private long lastResTime;
	private long lastWaitTime;
	private int lastApplyLen;
	private long lastApplyTime;
	
	/**
	 * The recnt group widens both lengths and times to long, though the count recntApplyNum above
	 * stays an int.
	 */
	private long recntRecvedLen;
	private long recntResTime;
	private long recntWaitTime;
	private long recntApplyLen;
	private long recntApplyTime;
	
	/**
	 * Among the maxima the times are long but maxApplyLen is an int, so it tops out at 2147483647,
	 * the same range as lastApplyLen.
	 */
	private long maxResTime;
	private long maxWaitTime;
	private long maxApplyTime;
	private int maxApplyLen;
	
	/**
	 * Totals are all long, counts included, so they can outgrow the int-typed last and max
	 * lengths; for example, a totalApplyLen of 3000000000 fits here but would not fit an int.
	 */
	private long totalRecvedNum;
	private long totalRecvedLen;
	private long totalApplyNum;
	private long totalApplyLen;
	private long totalResTime;
	private long totalWaitTime;
	private long totalApplyTime;

	/**
	 * These eight fields match ApplyLsnInfo's in name and type, so the same values can be copied
	 * across setter by setter.
	 */
	private String primName;
	private int hpcSeqno;
	/**
	 * isOk is stored as an int; the class gives its values no meaning.
	 */
	private int isOk;
	private long sslsn;
	private long slsn;
	private long rapplyLsn;
	private int tskNum;
    private long tskMemUsed;
	
	public int getRecntApplyNum() {
		return recntApplyNum;
	}

	public void setRecntApplyNum(int recntApplyNum) {
		this.recntApplyNum = recntApplyNum;
	}

	public int getLastRecvedLen() {
		return lastRecvedLen;
	}

	public void setLastRecvedLen(int lastRecvedLen) {
		this.lastRecvedLen = lastRecvedLen;
	}

	public long getLastResTime() {
		return lastResTime;
	}

	public void setLastResTime(long lastResTime) {
		this.lastResTime = lastResTime;
	}

	public long getLastWaitTime() {
		return lastWaitTime;
	}

	public void setLastWaitTime(long lastWaitTime) {
		this.lastWaitTime = lastWaitTime;
	}

	public int getLastApplyLen() {
		return lastApplyLen;
	}

	/**
	 * Takes an int, so the caller must narrow a long length before storing it.
	 */
	public void setLastApplyLen(int lastApplyLen) {
		this.lastApplyLen = lastApplyLen;
	}

	public long getLastApplyTime() {
		return lastApplyTime;
	}

	public void setLastApplyTime(long lastApplyTime) {
		this.lastApplyTime = lastApplyTime;
	}

	public long getRecntRecvedLen() {
		return recntRecvedLen;
	}

	public void setRecntRecvedLen(long recntRecvedLen) {
		this.recntRecvedLen = recntRecvedLen;
	}

	public long getRecntResTime() {
		return recntResTime;
	}

	public void setRecntResTime(long recntResTime) {
		this.recntResTime = recntResTime;
	}

	public long getRecntWaitTime() {
		return recntWaitTime;
	}

	public void setRecntWaitTime(long recntWaitTime) {
		this.recntWaitTime = recntWaitTime;
	}

	public long getRecntApplyLen() {
		return recntApplyLen;
	}

	public void setRecntApplyLen(long recntApplyLen) {
		this.recntApplyLen = recntApplyLen;
	}

	public long getRecntApplyTime() {
		return recntApplyTime;
	}

	public void setRecntApplyTime(long recntApplyTime) {
		this.recntApplyTime = recntApplyTime;
	}

	public long getMaxResTime() {
		return maxResTime;
	}

	public void setMaxResTime(long maxResTime) {
		this.maxResTime = maxResTime;
	}

	public long getMaxWaitTime() {
		return maxWaitTime;
	}

	public void setMaxWaitTime(long maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	public long getMaxApplyTime() {
		return maxApplyTime;
	}

	public void setMaxApplyTime(long maxApplyTime) {
		this.maxApplyTime = maxApplyTime;
	}

	public int getMaxApplyLen() {
		return maxApplyLen;
	}

	public void setMaxApplyLen(int maxApplyLen) {
		this.maxApplyLen = maxApplyLen;
	}

	public long getTotalRecvedNum() {
		return totalRecvedNum;
	}

	public void setTotalRecvedNum(long totalRecvedNum) {
		this.totalRecvedNum = totalRecvedNum;
	}

	public long getTotalRecvedLen() {
		return totalRecvedLen;
	}

	public void setTotalRecvedLen(long totalRecvedLen) {
		this.totalRecvedLen = totalRecvedLen;
	}

	public long getTotalApplyNum() {
		return totalApplyNum;
	}

	public void setTotalApplyNum(long totalApplyNum) {
		this.totalApplyNum = totalApplyNum;
	}

	public long getTotalApplyLen() {
		return totalApplyLen;
	}

	public void setTotalApplyLen(long totalApplyLen) {
		this.totalApplyLen = totalApplyLen;
	}

	public long getTotalResTime() {
		return totalResTime;
	}

	public void setTotalResTime(long totalResTime) {
		this.totalResTime = totalResTime;
	}

	public long getTotalWaitTime() {
		return totalWaitTime;
	}

	public void setTotalWaitTime(long totalWaitTime) {
		this.totalWaitTime = totalWaitTime;
	}

	public long getTotalApplyTime() {
		return totalApplyTime;
	}

	public void setTotalApplyTime(long totalApplyTime) {
		this.totalApplyTime = totalApplyTime;
	}

	public String getPrimName() {
		return primName;
	}
	
	public void setPrimName(String primName) {
		this.primName = primName;
	}
	
	public int getHpcSeqno() {
		return hpcSeqno;
	}
	
	public void setHpcSeqno(int hpcSeqno) {
		this.hpcSeqno = hpcSeqno;
	}
	
	public int getIsOk() {
		return isOk;
	}
	
	public void setIsOk(int isOk) {
		this.isOk = isOk;
	}
	
	public long getSslsn() {
		return sslsn;
	}
	
	public void setSslsn(long sslsn) {
		this.sslsn = sslsn;
	}
	
	public long getSlsn() {
		return slsn;
	}
	
	public void setSlsn(long slsn) {
		this.slsn = slsn;
	}
	
	public long getRapplyLsn() {
		return rapplyLsn;
	}
	
	public void setRapplyLsn(long rapplyLsn) {
		this.rapplyLsn = rapplyLsn;
	}
	
	public int getTskNum() {
		return tskNum;
	}
	
	public void setTskNum(int tskNum) {
		this.tskNum = tskNum;
	}
	
    public long getTskMemUsed() {
		return tskMemUsed;
	}

	public void setTskMemUsed(long tskMemUsed) {
		this.tskMemUsed = tskMemUsed;
	}
}
