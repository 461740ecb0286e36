package com.norrolix.manager.model;

import java.io.Serializable;

public class PartitionStorage implements Serializable {
	private String fillFactor;
	private String initExtents;
	private String minExtents;
	private String nextExtents;
	private String tableSpace;

	public String getFillFactor() {
		return fillFactor;
	}

	public void setFillFactor(String fillFactor) {
		this.fillFactor = fillFactor;
	}

	public String getInitExtents() {
		return initExtents;
	}

	public void setInitExtents(String initExtents) {
		this.initExtents = initExtents;
	}

	public String getMinExtents() {
		return minExtents;
	}

	public void setMinExtents(String minExtents) {
		this.minExtents = minExtents;
	}

	public String getNextExtents() {
		return nextExtents;
	}

	public void setNextExtents(String nextExtents) {
		this.nextExtents = nextExtents;
	}

	public String getTableSpace() {
		return tableSpace;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}
}
