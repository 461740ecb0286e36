/*
 * Serializable entry for one cluster node, held in BackupMetadata's racNodes list: the node's
 * sequence number and the LSN and package-sequence ranges its archive data covers, through plain
 * accessors.
 */
package com.norrolix.console.model;

import java.io.Serializable;

public class BackupMetadata_RacNode implements Serializable {
	
	/**
	 * Each begin/end pair is two independent longs; nothing here keeps begin at or below end.
	 */
	private long epSeqNO;
	private long beginLSN;
	private long endLSN;
	private long beginPkgSeq;
	private long endPkgSeq;
	
	public long getEpSeqNO() {
		return epSeqNO;
	}
	public void setEpSeqNO(long epSeqNO) {
		this.epSeqNO = epSeqNO;
	}
	public long getBeginLSN() {
		return beginLSN;
	}
	public void setBeginLSN(long beginLSN) {
		this.beginLSN = beginLSN;
	}
	public long getEndLSN() {
		return endLSN;
	}
	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}
	public long getBeginPkgSeq() {
		return beginPkgSeq;
	}
	public void setBeginPkgSeq(long beginPkgSeq) {
		this.beginPkgSeq = beginPkgSeq;
	}
	public long getEndPkgSeq() {
		return endPkgSeq;
	}
	public void setEndPkgSeq(long endPkgSeq) {
		this.endPkgSeq = endPkgSeq;
	}

}
