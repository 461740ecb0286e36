/*
 * Serializable record for one data file in a backup: its sequence number, file name, mirror name,
 * owning group id and name, file id and length, held through plain getters and setters.
 */
package com.norrolix.console.model;

import java.io.Serializable;

public class BackupFileInfo_dataFile implements Serializable {
	
	private long dataFileSeqno;
	private String fileName;
	private String mirrorName;
	private long groupId;
	private String groupName;
	private long fileId;
	private long fileLen;

	/**
	 * The accessors for dataFileSeqno are named getFileSeqno/setFileSeqno, so bean introspection
	 * reports a property called fileSeqno, not dataFileSeqno.
	 */
	public long getFileSeqno() {
		return dataFileSeqno;
	}
	public void setFileSeqno(long fileSeqno) {
		this.dataFileSeqno = fileSeqno;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMirrorName() {
		return mirrorName;
	}
	public void setMirrorName(String mirrorName) {
		this.mirrorName = mirrorName;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public long getFileLen() {
		return fileLen;
	}
	public void setFileLen(long fileLen) {
		this.fileLen = fileLen;
	}
    /**
     * The fileId setter comes before its getter, unlike the other pairs; the order has no effect.
     */
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
    public long getFileId() {
        return fileId;
    }
	
	
	
}
