/*
 * Describes how a table is partitioned: the partition and subpartition method and key column, an
 * optional interval expression, a template list for subpartitions and the list of partitions. The
 * text fields start as empty strings and the lists as empty ArrayLists, so a fresh object can be
 * read without null checks. Only interval starts null.
 */
package com.norrolix.dts.core.model;

import java.util.ArrayList;
import java.util.List;

public class Partition extends BaseModel {
	
	private String partitionType = "";//分区方式
	private String partColName = "";//分区字段
	private String subpartitionType = "";//子分区方式
	private String subpartColName = "";//子分区字段
	private String interval;//间隔分区的表达式
	private List<SubPartitionInfo> partitionTemplates = new ArrayList<SubPartitionInfo>();//分区模板
	private List<PartitionInfo> partitions = new ArrayList<PartitionInfo>();//分区信息
	
	public Partition() {
		
	}

	public String getPartitionType() {
		return partitionType;
	}

	public void setPartitionType(String partitionType) {
		this.partitionType = partitionType;
	}

	public String getPartColName() {
		return partColName;
	}
	
	public void setPartColName(String partColName) {
		this.partColName = partColName;
	}

	public String getSubpartitionType() {
		return subpartitionType;
	}

	public void setSubpartitionType(String subpartitionType) {
		this.subpartitionType = subpartitionType;
	}

	public String getSubpartColName() {
		return subpartColName;
	}

	public void setSubpartColName(String subpartColName) {
		this.subpartColName = subpartColName;
	}

	/**
	 * Returns the live list, so adding to it changes this object. setPartitions replaces the list
	 * with whatever is passed, including null.
	 */
	public List<PartitionInfo> getPartitions() {
		return partitions;
	}

	public void setPartitions(List<PartitionInfo> partitions) {
		this.partitions = partitions;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public List<SubPartitionInfo> getPartitionTemplates() {
		return partitionTemplates;
	}

	public void setPartitionTemplates(
			List<SubPartitionInfo> partitionTemplates) {
		this.partitionTemplates = partitionTemplates;
	}
}
