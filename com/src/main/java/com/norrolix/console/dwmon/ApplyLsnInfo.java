/*
 * Holds one apply position result on top of ReturnData: a primary name, hpcSeqno, an isOk flag,
 * three long positions, and task count and memory, each with a plain getter and setter.
 */
package com.norrolix.console.dwmon;

public class ApplyLsnInfo extends ReturnData {
	private String primName;
	private int hpcSeqno;
	/**
	 * isOk is an int, not a boolean, so callers compare it against numbers; the class gives its
	 * values no meaning.
	 */
	private int isOk;
	private long sslsn;
	private long slsn;
	private long rapplyLsn;
	private int tskNum;
    private long tskMemUsed;
	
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
