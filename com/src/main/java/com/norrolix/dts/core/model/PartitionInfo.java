/*
 * Holds one partition's name, high value, position, tablespace name, compression setting and its
 * subpartitions. Strings default to empty and compress defaults to "NONE", so these fields read as
 * null only if a setter stores null.
 */
package com.norrolix.dts.core.model;

import java.util.ArrayList;
import java.util.List;

public class PartitionInfo extends BaseModel {

	private String partitionName = "";// 分区名
	/**
	 * This count is stored independently of the subpartitions list. The class never updates one
	 * from the other, so callers keep the count and the list size in step.
	 */
	private int subPartitionNum;// 子分区数目
	private String highValue = "";// 上值
	private int partitionPos;// 分区位置
	private String tsName = "";
	private String compress = "NONE";// 是否压缩
	private List<SubPartitionInfo> subpartitions = new ArrayList<SubPartitionInfo>();

	
	public String getPartitionName() {
		return partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public int getSubPartitionNum() {
		return subPartitionNum;
	}

	public void setSubPartitionNum(int subPartitionNum) {
		this.subPartitionNum = subPartitionNum;
	}

	public String getHighValue() {
		return highValue;
	}

	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}

	public int getPartitionPos() {
		return partitionPos;
	}

	public void setPartitionPos(int partitionPos) {
		this.partitionPos = partitionPos;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public String getCompress() {
		return compress;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	public List<SubPartitionInfo> getSubpartitions() {
		return subpartitions;
	}

	public void setSubpartitions(
			List<SubPartitionInfo> subpartitions) {
		this.subpartitions = subpartitions;
	}

}
