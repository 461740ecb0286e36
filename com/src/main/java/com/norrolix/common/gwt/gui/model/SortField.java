package com.norrolix.common.gwt.gui.model;

import java.io.Serializable;

/**
 * [排序域]<br>
 */
public class SortField implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/** [升序] */
	public static final int DIRECTION_ASC = 1;
	/** [降序] */
	public static final int DIRECTION_DESC = 2;
	
	/** [被排序的字段名] */
	private String colName = "";
	/** [排序方向: 升序或者降序 {@link #DIRECTION_ASC}或{@link #DIRECTION_DESC}] */
	private int direction;


	/**
	 * [取被排序的字段名]<br>
	 *
	 * @return 被排序的字段名
	 */
	public String getColName() {
		return colName;
	}

	/**
	 * [设置被排序的字段名]<br>
	 *
	 * @param colName 被排序的字段名
	 */
	public void setColName(String colName) {
		// Replaces the empty-string default with whatever is passed, including null.
		this.colName = colName;
	}

	/**
	 * [取排序方向: 升序或者降序 {@link #DIRECTION_ASC}或{@link #DIRECTION_DESC}]<br>
	 *
	 * @return 排序方向: 升序或者降序 {@link #DIRECTION_ASC}或{@link #DIRECTION_DESC}
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * [设置排序方向: 升序或者降序 {@link #DIRECTION_ASC}或{@link #DIRECTION_DESC}]<br>
	 *
	 * @param direction 排序方向: 升序或者降序 {@link #DIRECTION_ASC}或{@link #DIRECTION_DESC}
	 */
	public void setDirection(int direction) {
		// No range check: any int is stored. The default 0 matches neither DIRECTION_ASC nor
		// DIRECTION_DESC until this setter is called.
		this.direction = direction;
	}
	
}
