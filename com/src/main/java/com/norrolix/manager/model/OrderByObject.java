package com.norrolix.manager.model;

import java.io.Serializable;

/**
 * Sort request of a paged list: the 1-based column index and the order type (0 none, 1 ascending,
 * 2 descending).
 */
public class OrderByObject implements Serializable {
	private int colIndex;
	private int orderByType;

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getOrderByType() {
		return orderByType;
	}

	public void setOrderByType(int orderByType) {
		this.orderByType = orderByType;
	}
}
