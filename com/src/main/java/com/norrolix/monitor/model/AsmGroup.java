/*
 * Describes one disk group: disk count, allocation unit and extent size, total and free space in
 * MB, file count, and the disks it holds; every member is a plain accessor with no checks or
 * derived values.
 */
package com.norrolix.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class AsmGroup extends MonitorObject {
	/**
	 * Stored apart from asmDisks; nothing here keeps it equal to the list's size.
	 */
	private int nDisk; //磁盘数量
	private int auSize;	//磁盘分配单元大小,单位M
	private int extentSize; //磁盘组与对应分配单元group size
	private long totalSize; //磁盘总空间大小,单位M
	private long freeSize; //磁盘空闲空间大小,单位M
	private int totalFileNum; //总文档数量
	private List<AsmDisk> asmDisks = new ArrayList<AsmDisk>();
	
	public int getnDisk() {
		return nDisk;
	}
	public void setnDisk(int nDisk) {
		this.nDisk = nDisk;
	}
	public int getAuSize() {
		return auSize;
	}
	public void setAuSize(int auSize) {
		this.auSize = auSize;
	}
	public int getExtentSize() {
		return extentSize;
	}
	public void setExtentSize(int extentSize) {
		this.extentSize = extentSize;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public long getFreeSize() {
		return freeSize;
	}
	public void setFreeSize(long freeSize) {
		this.freeSize = freeSize;
	}
	/**
	 * Int overload: Java picks it for int arguments and widens the value into the same long field
	 * the long version sets.
	 */
	public void setFreeSize(int freeSize) {
		this.freeSize = freeSize;
	}
	public int getTotalFileNum() {
		return totalFileNum;
	}
	
	public void setTotalFileNum(int totalFileNum) {
		this.totalFileNum = totalFileNum;
	}
	public List<AsmDisk> getAsmDisks() {
		return asmDisks;
	}
	public void setAsmDisks(List<AsmDisk> asmDisks) {
		this.asmDisks = asmDisks;
	}
}
