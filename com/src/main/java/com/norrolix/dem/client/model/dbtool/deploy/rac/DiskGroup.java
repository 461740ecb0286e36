/*
 * Groups shared disks under a type (log or data), a generated id and a cluster id. The add, remove
 * and clear methods keep each disk's diskGroup reference in step with this group's list.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.common.cutil.CIDGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiskGroup implements Serializable{
	public final static int DISKGROUP_TYPE_LOG=1;
	public final static int DISKGROUP_TYPE_DATA=2;
	private int type;
	private String groupName;
	private List<ShareDisk> disks=new ArrayList<ShareDisk>();
	private String id=CIDGenerator.generate();
	private String racId;
	
	/**
	 * Any type other than the two constants, such as the default 0, yields an empty string.
	 */
	public String getTypeStr(){
		switch (type) {
		case DISKGROUP_TYPE_LOG:
			return "日志磁盘组";
		case DISKGROUP_TYPE_DATA:
			return "数据磁盘组";
		default:
			return "";
		}
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * Adds without a duplicate check, so adding the same disk twice lists it twice.
	 */
	public void addShareDisk(ShareDisk disk){
		disks.add(disk);
		disk.setDiskGroup(this);
	}
	
	/**
	 * List removal uses equals and drops only the first match.
	 */
	public void removeShareDisk(ShareDisk disk){
		disk.setDiskGroup(null);
		disks.remove(disk);
	}
	
	/**
	 * Each disk's back reference is cleared before the list is emptied.
	 */
	public void clearShareDisk(){
		for(ShareDisk disk:disks){
			disk.setDiskGroup(null);
		}
		disks.clear();
	}
	
	/**
	 * Returns the live list; adding to it directly skips setting the disk's back reference.
	 */
	public List<ShareDisk> getDisks() {
		return disks;
	}
	public String getId() {
		return id;
	}
	public String getRacId() {
		return racId;
	}
	public void setRacId(String racId) {
		this.racId = racId;
	}
	
	
}
