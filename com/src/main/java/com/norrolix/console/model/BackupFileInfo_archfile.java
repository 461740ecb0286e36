/*
 * Serializable record for one archive file in a backup: its sequence number, path and length, plus
 * the LSN and sequence number where its range begins and ends. Every setter assigns its argument
 * as given, with no validation.
 */
package com.norrolix.console.model;

import java.io.Serializable;

public class BackupFileInfo_archfile implements Serializable {

	private long file_seqno;
	private String file_path;
	private long file_len;
	private long begin_lsn;
	private long begin_seqno;
	private long end_lsn;
	private long end_seqno;
	/**
	 * Until setDscSeqno is called this stays at the int default 0, which selects the first meaning
	 * in the note above, so callers in the other case must set it explicitly.
	 */
	private int dscSeqno; //  0:表示as集群 非0: 表示ep集群或单机
	
	public long getFile_seqno() {
		return file_seqno;
	}
	public void setFile_seqno(long fileSeqno) {
		file_seqno = fileSeqno;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String filePath) {
		file_path = filePath;
	}
	public long getFile_len() {
		return file_len;
	}
	public void setFile_len(long fileLen) {
		file_len = fileLen;
	}
	public long getBegin_lsn() {
		return begin_lsn;
	}
	public void setBegin_lsn(long beginLsn) {
		begin_lsn = beginLsn;
	}
	public long getBegin_seqno() {
		return begin_seqno;
	}
	public void setBegin_seqno(long beginSeqno) {
		begin_seqno = beginSeqno;
	}
	public long getEnd_lsn() {
		return end_lsn;
	}
	public void setEnd_lsn(long endLsn) {
		end_lsn = endLsn;
	}
	public long getEnd_seqno() {
		return end_seqno;
	}
	public void setEnd_seqno(long endSeqno) {
		end_seqno = endSeqno;
	}
	public int getDscSeqno() {
		return dscSeqno;
	}
	/**
	 * Accepts any int; only zero versus nonzero matters per the field note.
	 */
	public void setDscSeqno(int dscSeqno) {
		this.dscSeqno = dscSeqno;
	}
	
	
	
}
