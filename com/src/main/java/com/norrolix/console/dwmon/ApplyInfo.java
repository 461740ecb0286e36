/*
 * Carries one apply status result as plain fields on top of ReturnData, with getters and setters
 * that store and return values unchanged. Four fields are marked deprecated yet keep working
 * accessors, so older callers still compile and run. The current fields pair seq and lsn values
 * (sseq/slsn, kseq/klsn, aseq/alsn) and end with n_pll and redoLsnArr.
 */
package com.norrolix.console.dwmon;

public class ApplyInfo extends ReturnData {
	/**
	 * The deprecated seq fields and rapplyLsn still round-trip through their accessors; nothing
	 * here derives them from the newer fields.
	 */
	@Deprecated
	private long stdbyPkgSeq;
	@Deprecated
	private long keepPkgSeq;
	@Deprecated
	private long applyPkgSeq;
	@Deprecated
	private long rapplyLsn;
	
	private String primName;
	private int dscSeqno;
	private long slsn;
	private long klsn;
	private int tskNum;
	private long tskMemUsed;
	
	private long sseq;
	private long kseq;
	private long aseq;
	private long alsn;
	/**
	 * n_pll and redoLsnArr are set separately, and nothing here checks that the array holds n_pll
	 * entries.
	 */
	private int n_pll;
	private String[] redoLsnArr;
	
	public String getPrimName() {
		return primName;
	}
	
	public void setPrimName(String primName) {
		this.primName = primName;
	}
	
	public int getDscSeqno() {
		return dscSeqno;
	}
	
	/**
	 * The parameter is named hpcSeqno, but the value is stored in dscSeqno.
	 */
	public void setDscSeqno(int hpcSeqno) {
		this.dscSeqno = hpcSeqno;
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

	public void setStdbyPkgSeq(long stdbyPkgSeq) {
		this.stdbyPkgSeq = stdbyPkgSeq;
	}

	public long getStdbyPkgSeq() {
		return stdbyPkgSeq;
	}

	public void setKeepPkgSeq(long keepPkgSeq) {
		this.keepPkgSeq = keepPkgSeq;
	}

	public long getKeepPkgSeq() {
		return keepPkgSeq;
	}

	public void setKlsn(long klsn) {
		this.klsn = klsn;
	}

	public long getKlsn() {
		return klsn;
	}

	public void setApplyPkgSeq(long applyPkgSeq) {
		this.applyPkgSeq = applyPkgSeq;
	}

	public long getApplyPkgSeq() {
		return applyPkgSeq;
	}

	public long getSseq() {
		return sseq;
	}

	public void setSseq(long sseq) {
		this.sseq = sseq;
	}

	public long getKseq() {
		return kseq;
	}

	public void setKseq(long kseq) {
		this.kseq = kseq;
	}

	public long getAseq() {
		return aseq;
	}

	public void setAseq(long aseq) {
		this.aseq = aseq;
	}

	public long getAlsn() {
		return alsn;
	}

	public void setAlsn(long alsn) {
		this.alsn = alsn;
	}

	public int getN_pll() {
		return n_pll;
	}

	public void setN_pll(int n_pll) {
		this.n_pll = n_pll;
	}

	public String[] getRedoLsnArr() {
		return redoLsnArr;
	}

	/**
	 * Stores the caller's array reference itself, so later changes to that array show through
	 * getRedoLsnArr.
	 */
	public void setRedoLsnArr(String[] redoLsnArr) {
		this.redoLsnArr = redoLsnArr;
	}
}
