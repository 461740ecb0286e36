/*
 * Holds one shared disk's path, its size (2048 unless set), a generated id, and a back-reference
 * to its DiskGroup that DiskGroup's add, remove and clear methods maintain; calling setDiskGroup
 * directly does not put the disk in that group's list.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.common.cutil.CIDGenerator;

/**
 * 共享存储中的磁盘对象
 */
public class ShareDisk extends BaseModel {

	private static final long serialVersionUID = 6351317836068426265L;

	//磁盘路径
	private String diskPath;
	//磁盘容量大小
	private int size = 2048;
	private String id;
    private DiskGroup diskGroup;

    public ShareDisk() {
        id = CIDGenerator.generateId();
    }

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

    public void setDiskGroup(DiskGroup diskGroup) {
        this.diskGroup = diskGroup;
    }
}
