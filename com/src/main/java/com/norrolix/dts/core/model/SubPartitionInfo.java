/*
 * Holds one subpartition row: the parent partition name, the subpartition's own name, its high
 * bound, position, tablespace name and compression state.
 */
package com.norrolix.dts.core.model;

/**
 * dba_tab_subpartitions的信息
 *
 */
public class SubPartitionInfo extends BaseModel {
	/**
	 * The string fields start as empty strings and compress starts as DISABLED. Getters therefore
	 * return non-null text unless a setter stores null.
	 */
	private String partitionName="";
	private String subpartitionName="";
	private String highValue="";
	/**
	 * Position stays 0 until setSubpartitionPos is called.
	 */
	private int subpartitionPos;
	private String tsName="";
	private String compress="DISABLED";
	public String getPartitionName() {
		return partitionName;
	}
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}
	public String getSubpartitionName() {
		return subpartitionName;
	}
	public void setSubpartitionName(String subpartitionName) {
		this.subpartitionName = subpartitionName;
	}
	public String getHighValue() {
		return highValue;
	}
	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}
	public int getSubpartitionPos() {
		return subpartitionPos;
	}
	public void setSubpartitionPos(int subpartitionPos) {
		this.subpartitionPos = subpartitionPos;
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
	
	
}
