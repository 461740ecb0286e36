package com.norrolix.manager.model;

import java.util.ArrayList;
import java.util.List;

public class PartitionItem extends DatabaseObject {
	private int hashCount;
	private int opType;
	private PartitionStorage storage;
	private String storageList;
	private List<PartitionItem> subPartitionItems;
	private int type;
	private boolean useHashCount;
	private String value;

	public PartitionItem() {
	}

	public PartitionItem(int type) {
		this.type = type;
	}

	public int getHashCount() {
		return hashCount;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	public PartitionStorage getStorage() {
		return storage;
	}

	public void setStorage(PartitionStorage storage) {
		this.storage = storage;
	}

	public String getStorageList() {
		return storageList;
	}

	public List<PartitionItem> getSubPartitionItems() {
		return subPartitionItems;
	}

	public int getType() {
		return type;
	}

	public boolean isUseHashCount() {
		return useHashCount;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Appends a sub-partition item, creating the list on first use.
	 */
	public void addSubPartitionItem(PartitionItem item) {
		if (subPartitionItems == null) {
			subPartitionItems = new ArrayList<PartitionItem>();
		}
		subPartitionItems.add(item);
	}
}
