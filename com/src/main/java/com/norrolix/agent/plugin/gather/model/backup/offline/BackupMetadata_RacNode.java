/*
 * Holds one node entry of BackupMetadata's racNodes list as a serializable bean. The entry has
 * epSeqNO, a begin and end LSN, and a begin and end package sequence, all longs that default to 0
 * and are stored and returned unchecked.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

public class BackupMetadata_RacNode implements Serializable{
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
