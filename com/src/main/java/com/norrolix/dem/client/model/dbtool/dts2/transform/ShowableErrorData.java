/*
 * Carries one data error for display: the table name, the offending row as text and the exception
 * message, all plain strings set and read through accessors.
 */
package com.norrolix.dem.client.model.dbtool.dts2.transform;

import java.io.Serializable;

/**
 * 展示数据错误信息
 */
public class ShowableErrorData implements Serializable {

	private static final long serialVersionUID = -2301997119588803361L;

	/**
	 * 表名
	 */
	private String tableName;

	/**
	 * 数据行
	 */
	private String dataRow;

	/**
	 * 具体异常信息
	 */
	private String exception;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getDataRow() {
		return dataRow;
	}

	public void setDataRow(String dataRow) {
		this.dataRow = dataRow;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

}
