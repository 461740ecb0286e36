/*
 * Holds the details of one backup file piece as a serializable bean: sequence number, byte length,
 * file name and content type. The setters store values unchecked, and toString gives a one-line
 * bracketed summary.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

public class BackupFileInfo_piece implements Serializable{
	private long bkpSeqno;
	private long bkpLength;
	/**备份文件名*/
	private String fileName;
	private String contentType;
	public long getBkpSeqno() {
		return bkpSeqno;
	}
	public void setBkpSeqno(long bkpSeqno) {
		this.bkpSeqno = bkpSeqno;
	}
	public long getBkpLength() {
		return bkpLength;
	}
	public void setBkpLength(long bkpLength) {
		this.bkpLength = bkpLength;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Prints sequence, name and length with a B suffix: seqno 3, name a.bak and length 1024 give
	 * [3, a.bak, 大小：1024B]. contentType is left out, and a null name prints as null.
	 */
	@Override
	public String toString(){
		return "["+this.bkpSeqno+", "+this.fileName+", 大小："+this.bkpLength+"B]";
	}
}
