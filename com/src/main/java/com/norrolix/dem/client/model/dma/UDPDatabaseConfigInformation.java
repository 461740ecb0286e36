/*
 * Holds a database's configuration values as plain text: start time, total storage size, instance
 * names, maximum connection count and maximum memory size. Each value is kept exactly as set, with
 * no parsing or checks, and stays null until its setter runs.
 */
package com.norrolix.dem.client.model.dma;

public class UDPDatabaseConfigInformation{
	private String startTime;
	private String storageTotalSize;
	private String instanceNames;
	private String maxConnNum;
	private String maxMemSize;
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStorageTotalSize() {
		return storageTotalSize;
	}
	public void setStorageTotalSize(String storageTotalSize) {
		this.storageTotalSize = storageTotalSize;
	}
	public String getInstanceNames() {
		return instanceNames;
	}
	public void setInstanceNames(String instanceNames) {
		this.instanceNames = instanceNames;
	}
	public String getMaxConnNum() {
		return maxConnNum;
	}
	public void setMaxConnNum(String maxConnNum) {
		this.maxConnNum = maxConnNum;
	}
	public String getMaxMemSize() {
		return maxMemSize;
	}
	public void setMaxMemSize(String maxMemSize) {
		this.maxMemSize = maxMemSize;
	}

}
