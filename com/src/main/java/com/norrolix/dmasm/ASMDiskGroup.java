package com.norrolix.dmasm;

import java.io.Serializable;

/**
 * An ASM disk group as the native ASM interface reports it; sizes are in MB.
 */
public class ASMDiskGroup implements Serializable {
	private int groupId;
	private String groupName;
	private int ndisks;
	private long totalSize;
	private long freeSize;

	public ASMDiskGroup() {
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getNdisks() {
		return ndisks;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getFreeSize() {
		return freeSize;
	}
}
