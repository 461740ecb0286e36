/*
 * Holds a parallel apply status on top of ReturnData as plain fields with pass-through accessors.
 * Its seq/lsn pairs are sseq/slsn, kseq/klsn and rseq/rlsn. ApplyInfo instead uses aseq/alsn as
 * its third pair and also keeps deprecated fields.
 */
package com.norrolix.console.dwmon;

public class ApplyParallelInfo extends ReturnData {
	private String primName;
	private int dscSeqno;
	private long sseq;
	private long slsn;
	private long kseq;
	private long klsn;
	private long rseq;
	private long rlsn;
	private int tskNum;
    private long tskMemUsed;
	/**
	 * n_pll and redoLsnArr are independent fields; no code here keeps the array length equal to
	 * n_pll.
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

	public void setDscSeqno(int dscSeqno) {
		this.dscSeqno = dscSeqno;
	}

	public long getSseq() {
		return sseq;
	}

	public void setSseq(long sseq) {
		this.sseq = sseq;
	}

	public long getSlsn() {
		return slsn;
	}

	public void setSlsn(long slsn) {
		this.slsn = slsn;
	}

	public long getKseq() {
		return kseq;
	}

	public void setKseq(long kseq) {
		this.kseq = kseq;
	}

	public long getKlsn() {
		return klsn;
	}

	public void setKlsn(long klsn) {
		this.klsn = klsn;
	}

	public long getRseq() {
		return rseq;
	}

	public void setRseq(long rseq) {
		this.rseq = rseq;
	}

	public long getRlsn() {
		return rlsn;
	}

	public void setRlsn(long rlsn) {
		this.rlsn = rlsn;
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
	 * Keeps the passed array itself rather than a copy, so the caller and this object share it.
	 */
	public void setRedoLsnArr(String[] redoLsnArr) {
		this.redoLsnArr = redoLsnArr;
	}
}
