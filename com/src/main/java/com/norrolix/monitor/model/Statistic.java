/*
 * Holds one snapshot of server activity: per-CPU busy values, the committed transaction count, and
 * SELECT, INSERT, DELETE, UPDATE and DDL totals. It also keeps network bytes in and out and data
 * file read and write counts. All methods are plain accessors, so the counters start at 0 and mcts
 * stays null until it is set.
 */
package com.norrolix.monitor.model;

public class Statistic extends MonitorObject {

	/**
	 * 每个CPU的繁忙程度
	 */
	private Double[] mcts;
	/**
	 * 事务提交总量
	 */
	private long trxCount;
	/**
	 * 查询总量
	 */
	private long selectCount;
	/**
	 * 插入总量
	 */
	private long insertCount;
	/**
	 * 删除总量
	 */
	private long deleteCount;
	/**
	 * 更新总量
	 */
	private long updateCount;
	/**
	 * DDL总量
	 */
	private long ddlCount;
	
	/**
	 * 网络流入总量
	 */
	private long netInByte;
	/**
	 * 网络流出总量
	 */
	private long netOutByte;
	/**
	 * 数据文件读取次数
	 */
	private long phyReadCount;
	
	/**
	 * 数据文件写入次数
	 */
	private long phyWriteCount;

	/**
	 * Returns the stored array itself; its entries are boxed Double, so a single CPU's value may
	 * be null.
	 */
	public Double[] getMcts() {
		return mcts;
	}

	/**
	 * Stores the caller's array without copying it, so the array's length is the number of CPUs
	 * this snapshot covers.
	 */
	public void setMcts(Double[] mcts) {
		this.mcts = mcts;
	}

	/**
	 * Counters are long, so totals past the int limit (about 2.1 billion) still fit.
	 */
	public long getTrxCount() {
		return trxCount;
	}

	public void setTrxCount(long trxCount) {
		this.trxCount = trxCount;
	}

	public long getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(long selectCount) {
		this.selectCount = selectCount;
	}

	public long getInsertCount() {
		return insertCount;
	}

	public void setInsertCount(long insertCount) {
		this.insertCount = insertCount;
	}

	public long getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(long deleteCount) {
		this.deleteCount = deleteCount;
	}

	public long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(long updateCount) {
		this.updateCount = updateCount;
	}

	public long getDdlCount() {
		return ddlCount;
	}

	public void setDdlCount(long ddlCount) {
		this.ddlCount = ddlCount;
	}

	public long getNetInByte() {
		return netInByte;
	}

	public void setNetInByte(long netInByte) {
		this.netInByte = netInByte;
	}

	public long getNetOutByte() {
		return netOutByte;
	}

	public void setNetOutByte(long netOutByte) {
		this.netOutByte = netOutByte;
	}

	public long getPhyReadCount() {
		return phyReadCount;
	}

	public void setPhyReadCount(long phyReadCount) {
		this.phyReadCount = phyReadCount;
	}

	public long getPhyWriteCount() {
		return phyWriteCount;
	}

	public void setPhyWriteCount(long phyWriteCount) {
		this.phyWriteCount = phyWriteCount;
	}

}
