package com.norrolix.monitor.model;

/**
 * One ASM disk; groupId "-1" means the disk belongs to no group. Sizes are in MB.
 */
public class AsmDisk extends MonitorObject {
	private String groupId;
	private String diskPath;
	private long size;
	private long freeAuno;
	private String createTime;
	private String modifyTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getDiskPath() {
		return diskPath;
	}

	public void setDiskPath(String diskPath) {
		this.diskPath = diskPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getFreeAuno() {
		return freeAuno;
	}

	public void setFreeAuno(long freeAuno) {
		this.freeAuno = freeAuno;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
}
