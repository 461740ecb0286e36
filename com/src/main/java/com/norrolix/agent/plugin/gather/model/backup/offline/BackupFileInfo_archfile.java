/*
 * Serializable record of one archive file in a backup: sequence number, path, length, and begin
 * and end LSN and sequence numbers, with plain getters and setters.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

public class BackupFileInfo_archfile implements Serializable {
	private long file_seqno;
	private String file_path;
	private long file_len;
	private long begin_lsn;
	private long begin_seqno;
	private long end_lsn;
	private long end_seqno;

	public long getFile_seqno() {
		return file_seqno;
	}

	public void setFile_seqno(long file_seqno) {
		this.file_seqno = file_seqno;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public long getFile_len() {
		return file_len;
	}

	public void setFile_len(long file_len) {
		this.file_len = file_len;
	}

	public long getBegin_lsn() {
		return begin_lsn;
	}

	public void setBegin_lsn(long begin_lsn) {
		this.begin_lsn = begin_lsn;
	}

	public long getBegin_seqno() {
		return begin_seqno;
	}

	public void setBegin_seqno(long begin_seqno) {
		this.begin_seqno = begin_seqno;
	}

	public long getEnd_lsn() {
		return end_lsn;
	}

	public void setEnd_lsn(long end_lsn) {
		this.end_lsn = end_lsn;
	}

	public long getEnd_seqno() {
		return end_seqno;
	}

	public void setEnd_seqno(long end_seqno) {
		this.end_seqno = end_seqno;
	}

	/**
	 * Shows sequence number, path and length, e.g. seqno 3, path "arch.log", length 1024 give "[3,
	 * arch.log, 大小：1024B]"; the LSN and sequence range fields are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder("[").append(file_seqno)
		.append(", ").append(file_path).append(", 大小：").append(file_len)
				.append("B]").toString();
	}

}
