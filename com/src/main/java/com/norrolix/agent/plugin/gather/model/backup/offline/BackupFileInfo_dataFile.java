/*
 * Serializable record of one data file in a backup: sequence number, file and mirror names, group
 * ID and name, file ID and length, with plain accessors.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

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
	 * Named fileSeqno, but the pair reads and writes the dataFileSeqno field.
	 */
	public long getFileSeqno() {
		return dataFileSeqno;
	}

	public void setFileSeqno(long dataFileSeqno) {
		this.dataFileSeqno = dataFileSeqno;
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

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getFileId() {
		return fileId;
	}
	/**
	 * Renders sequence number, file name and length, e.g. "[1, a.dbf, 大小：8192B]"; mirror name,
	 * group and file ID are omitted.
	 */
	@Override
	public String toString() {
		return new StringBuilder("[").append(dataFileSeqno).append(", ").append(fileName).append(", 大小：").append(fileLen).append("B]").toString();
	}

}
