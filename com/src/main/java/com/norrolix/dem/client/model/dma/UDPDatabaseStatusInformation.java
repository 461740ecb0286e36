/*
 * Collects a database's live status: a list of per-path storage entries, a list of slow SQL
 * entries, and text values for real storage and memory size, tps, I/O busy speed, current and
 * active connections, processes, deadlocks and users. Every single value is a String, so callers
 * parse any numbers themselves.
 */
package com.norrolix.dem.client.model.dma;

import java.util.List;

public class UDPDatabaseStatusInformation {
	/**
	 * Each element describes one data path with its total and used size; the list stays null until
	 * it is set.
	 */
	private List<UDPDatabaseStorageInformation> dataStorageInfoList;
	
	private String realStorageTotalSize;
	private String realMemSize;
	private String tps;
	private String ioBusySpeed;
	private String curConnNum;
	private String curActiveConnNum;
	private String curProcessNum;
	private String curDeadLockNum;
	/**
	 * Each element pairs a SQL text with an execution time; like the storage list, it stays null
	 * until it is set.
	 */
	private List<UDPDatabaseSlowSql> slowSQLInfoList;
	/**
	 * Held as one String rather than a list, so how user names are separated is up to whoever
	 * writes and reads it.
	 */
	private String curUserList;
	
	public List<UDPDatabaseStorageInformation> getDataStorageInfoList() {
		return dataStorageInfoList;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setDataStorageInfoList(List<UDPDatabaseStorageInformation> dataStorageInfoList) {
		this.dataStorageInfoList = dataStorageInfoList;
	}
	public String getRealStorageTotalSize() {
		return realStorageTotalSize;
	}
	public void setRealStorageTotalSize(String realStorageTotalSize) {
		this.realStorageTotalSize = realStorageTotalSize;
	}
	public String getRealMemSize() {
		return realMemSize;
	}
	public void setRealMemSize(String realMemSize) {
		this.realMemSize = realMemSize;
	}
	public String getTps() {
		return tps;
	}
	public void setTps(String tps) {
		this.tps = tps;
	}
	public String getIoBusySpeed() {
		return ioBusySpeed;
	}
	public void setIoBusySpeed(String ioBusySpeed) {
		this.ioBusySpeed = ioBusySpeed;
	}
	public String getCurConnNum() {
		return curConnNum;
	}
	public void setCurConnNum(String curConnNum) {
		this.curConnNum = curConnNum;
	}
	public String getCurActiveConnNum() {
		return curActiveConnNum;
	}
	public void setCurActiveConnNum(String curActiveConnNum) {
		this.curActiveConnNum = curActiveConnNum;
	}
	public String getCurProcessNum() {
		return curProcessNum;
	}
	public void setCurProcessNum(String curProcessNum) {
		this.curProcessNum = curProcessNum;
	}
	public String getCurDeadLockNum() {
		return curDeadLockNum;
	}
	public void setCurDeadLockNum(String curDeadLockNum) {
		this.curDeadLockNum = curDeadLockNum;
	}
	public List<UDPDatabaseSlowSql> getSlowSQLInfoList() {
		return slowSQLInfoList;
	}
	public void setSlowSQLInfoList(List<UDPDatabaseSlowSql> slowSQLInfoList) {
		this.slowSQLInfoList = slowSQLInfoList;
	}
	public String getCurUserList() {
		return curUserList;
	}
	public void setCurUserList(String curUserList) {
		this.curUserList = curUserList;
	}
	
}
