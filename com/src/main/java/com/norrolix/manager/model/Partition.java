package com.norrolix.manager.model;

import java.util.LinkedList;

public class Partition extends DatabaseObject {
	private String columnList;
	private String intervalExp;
	private LinkedList<PartitionItem> partitionItems;
	private Partition subPartition;
	private LinkedList<PartitionItem> templatePartitionItems;
	private int type;
	private boolean useTemplate;

	public String getColumnList() {
		return columnList;
	}

	public void setColumnList(String columnList) {
		this.columnList = columnList;
	}

	public String getIntervalExp() {
		return intervalExp;
	}

	public void setIntervalExp(String intervalExp) {
		this.intervalExp = intervalExp;
	}

	public LinkedList<PartitionItem> getPartitionItems() {
		return partitionItems;
	}

	public void setPartitionItems(LinkedList<PartitionItem> partitionItems) {
		this.partitionItems = partitionItems;
	}

	public Partition getSubPartition() {
		return subPartition;
	}

	public void setSubPartition(Partition subPartition) {
		this.subPartition = subPartition;
	}

	public LinkedList<PartitionItem> getTemplatePartitionItems() {
		return templatePartitionItems;
	}

	public void setTemplatePartitionItems(LinkedList<PartitionItem> templatePartitionItems) {
		this.templatePartitionItems = templatePartitionItems;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isUseTemplate() {
		return useTemplate;
	}

	public void setUseTemplate(boolean useTemplate) {
		this.useTemplate = useTemplate;
	}

	/**
	 * Appends an item, creating the list on first use.
	 */
	public void addPartitionItem(PartitionItem item) {
		if (partitionItems == null) {
			partitionItems = new LinkedList<PartitionItem>();
		}
		partitionItems.add(item);
	}

	/**
	 * SQL keyword of a partition type: 0 range, 1 hash, 2 list; "" for any other type.
	 */
	public static String getTypeSqlText(int type) {
		switch (type) {
		case 0:
			return "RANGE";
		case 1:
			return "HASH";
		case 2:
			return "LIST";
		default:
			return "";
		}
	}
}
