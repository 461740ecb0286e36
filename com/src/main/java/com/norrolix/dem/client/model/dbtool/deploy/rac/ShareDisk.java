/*
 * Describes one shared disk: its path, a size defaulting to 2048, an id generated at creation and
 * the DiskGroup it belongs to.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.common.cutil.CIDGenerator;

import java.io.Serializable;

public class ShareDisk implements Serializable{
	private String diskPath;
	private int size=2048;
	private String id=CIDGenerator.generate();
	private DiskGroup diskGroup;//所属磁盘组
	
	public String getDiskPath() {
		return diskPath;
	}
	public void setDiskPath(String diskPath) {
		this.diskPath = diskPath;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getId() {
		return id;
	}
	public DiskGroup getDiskGroup() {
		return diskGroup;
	}
	/**
	 * Called by DiskGroup's add, remove and clear so this reference matches the group's list.
	 */
	public void setDiskGroup(DiskGroup diskGroup) {
		this.diskGroup = diskGroup;
	}
	
}
