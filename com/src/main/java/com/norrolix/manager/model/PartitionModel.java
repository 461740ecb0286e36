package com.norrolix.manager.model;

public class PartitionModel extends DatabaseObject {
	private int borderType;
	private String columnList;
	private String exp;
	private String fillFactor;
	private String initExtents;
	private String minExtents;
	private String nextExtents;
	private PartitionModel[] subPartitions;
	private String subStr;
	private String tableSpace;

	public void setBorderType(int borderType) {
		this.borderType = borderType;
	}

	public void setColumnList(String columnList) {
		this.columnList = columnList;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setFillFactor(String fillFactor) {
		this.fillFactor = fillFactor;
	}

	public void setInitExtents(String initExtents) {
		this.initExtents = initExtents;
	}

	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}

	public void setNextExtents(String nextExtents) {
		this.nextExtents = nextExtents;
	}

	public void setSubPartitions(PartitionModel[] subPartitions) {
		this.subPartitions = subPartitions;
	}

	public void setSubStr(String subStr) {
		this.subStr = subStr;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}

	public int getBorderType() {
		return borderType;
	}

	public String getColumnList() {
		return columnList;
	}

	public String getExp() {
		return exp;
	}

	public String getFillFactor() {
		return fillFactor;
	}

	public String getInitExtents() {
		return initExtents;
	}

	public String getMinExtents() {
		return minExtents;
	}

	public String getNextExtents() {
		return nextExtents;
	}

	public String getSubStr() {
		return subStr;
	}

	public String getTableSpace() {
		return tableSpace;
	}
}
