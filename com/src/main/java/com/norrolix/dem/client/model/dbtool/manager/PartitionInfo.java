/*
 * DatabaseObject subclass holding a table's partition settings as plain fields with getters and
 * setters. A partitionTable flag, a table type and a partition type code sit beside separate
 * setting groups for range, hash and list partitioning. Each group has a column string, a
 * VertPartition array and a SubPartition array. Alongside them are a vertical partition array, an
 * interval column expression and a single horizontal Partition, and no logic ties these groups
 * together.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Partition;

public class PartitionInfo extends DatabaseObject{

	private boolean partitionTable; // 是否是分区表
	private int tableType; // 关系表、全局临时表、临时表
	/**
	 * Nothing in this class checks this code against the range, hash or list fields, so every
	 * group keeps whatever values were set, whichever type is chosen.
	 */
	private int partitionType; // 分区类型
	private String rangeColumnStr; // 范围-分区列字符串，被分区列字符串
	/**
	 * Range partitions are typed as VertPartition, the same element type used by vertPartitions.
	 */
	private VertPartition[] rangePartitions; // 范围-分区设置
	private SubPartition[] rangeSubPartitions; // 范围-子分区设置
	private String hashColumnStr; // HASH-分区列字符串，被分区列字符串
	private boolean hashUsePartitionNum; // HASH-是否使用按分区个数均分
	/**
	 * Kept as text and never parsed here, so a non-numeric value is stored as given.
	 */
	private String hashPartitionNum; // HASH-分区个数
	private VertPartition[] hashPartitions; // HASH-分区设置
	private SubPartition[] hashSubPartitions; // HASH-子分区设置
	private String listColumnStr; // LIST-分区列字符串
	private VertPartition[] listPartitions; // LIST-分区设置
	private SubPartition[] listSubPartitions; // LIST-子分区设置
	private VertPartition[] vertPartitions; // 纵向分区设置

	private String intervalColumnExp;
	/**
	 * Kept apart from the array-based settings; its accessors only store and return the reference.
	 */
	private Partition horizonalPartition; // 水平分区

	public boolean isPartitionTable() {
		return partitionTable;
	}

	public void setPartitionTable(boolean partitionTable) {
		this.partitionTable = partitionTable;
	}

	public int getTableType() {
		return tableType;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public int getPartitionType() {
		return partitionType;
	}

	public void setPartitionType(int partitionType) {
		this.partitionType = partitionType;
	}

	public String getRangeColumnStr() {
		return rangeColumnStr;
	}

	public void setRangeColumnStr(String rangeColumnStr) {
		this.rangeColumnStr = rangeColumnStr;
	}

	/**
	 * Returns the stored array itself, and the setter keeps the caller's array, so a write to an
	 * element through either reference shows in this object. The same holds for every array
	 * accessor here.
	 */
	public VertPartition[] getRangePartitions() {
		return rangePartitions;
	}

	public void setRangePartitions(VertPartition[] rangePartitions) {
		this.rangePartitions = rangePartitions;
	}

	public SubPartition[] getRangeSubPartitions() {
		return rangeSubPartitions;
	}

	public void setRangeSubPartitions(SubPartition[] rangeSubPartitions) {
		this.rangeSubPartitions = rangeSubPartitions;
	}

	public String getHashColumnStr() {
		return hashColumnStr;
	}

	public void setHashColumnStr(String hashColumnStr) {
		this.hashColumnStr = hashColumnStr;
	}

	public boolean isHashUsePartitionNum() {
		return hashUsePartitionNum;
	}

	public void setHashUsePartitionNum(boolean hashUsePartitionNum) {
		this.hashUsePartitionNum = hashUsePartitionNum;
	}

	public String getHashPartitionNum() {
		return hashPartitionNum;
	}

	public void setHashPartitionNum(String hashPartitionNum) {
		this.hashPartitionNum = hashPartitionNum;
	}

	public VertPartition[] getHashPartitions() {
		return hashPartitions;
	}

	public void setHashPartitions(VertPartition[] hashPartitions) {
		this.hashPartitions = hashPartitions;
	}

	public SubPartition[] getHashSubPartitions() {
		return hashSubPartitions;
	}

	public void setHashSubPartitions(SubPartition[] hashSubPartitions) {
		this.hashSubPartitions = hashSubPartitions;
	}

	public String getListColumnStr() {
		return listColumnStr;
	}

	public void setListColumnStr(String listColumnStr) {
		this.listColumnStr = listColumnStr;
	}

	public VertPartition[] getListPartitions() {
		return listPartitions;
	}

	public void setListPartitions(VertPartition[] listPartitions) {
		this.listPartitions = listPartitions;
	}

	public SubPartition[] getListSubPartitions() {
		return listSubPartitions;
	}

	public void setListSubPartitions(SubPartition[] listSubPartitions) {
		this.listSubPartitions = listSubPartitions;
	}

	public VertPartition[] getVertPartitions() {
		return vertPartitions;
	}

	public void setVertPartitions(VertPartition[] vertPartitions) {
		this.vertPartitions = vertPartitions;
	}

	public void setIntervalColumnExp(String intervalColumnExp) {
		this.intervalColumnExp = intervalColumnExp;
	}

	public String getIntervalColumnExp() {
		return intervalColumnExp;
	}

	public void setHorizonalPartition(Partition horizonalPartition) {
		this.horizonalPartition = horizonalPartition;
	}

	public Partition getHorizonalPartition() {
		return horizonalPartition;
	}
}
