/*
 * Serializable description of a file filter: a match type (prefix, case-sensitive or ignoring
 * case), a file-kind selector and the value to match. It holds no matching logic itself. Both int
 * fields default to 0, which equals none of the constants until a setter is called.
 */
package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;

public class RemoteFileFilter implements Serializable {

	private static final long serialVersionUID = 3236870382519856917L;

	// FILTER_TYPE_START_WITH: 文件以filterValue开始
	// FILTER_TYPE_START_WITH_IGNORECASE: 文件以filterValue开始(忽略大小写)
	public static final int FILTER_TYPE_START_WITH = 1;
	public static final int FILTER_TYPE_START_WITH_IGNORECASE = 2;
	/**
	 * Expected to be one of the two FILTER_TYPE constants; the setter accepts any int.
	 */
	private int filterType;

	public static final int FILTER_FILE_TYPE_NONE = 1;
	public static final int FILTER_FILE_TYPE_FILE = 2;
	public static final int FILTER_FILE_TYPE_DIR = 3;
	/**
	 * Expected to be one of the three FILTER_FILE_TYPE constants; like filterType it is not
	 * validated.
	 */
	private int filterFileType;

	private String filterValue;

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getFilterType() {
		return filterType;
	}

	public int getFilterFileType() {
		return filterFileType;
	}

	public void setFilterFileType(int filterFileType) {
		this.filterFileType = filterFileType;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getFilterValue() {
		return filterValue;
	}

	@Override
	public String toString() {
		return "RemoteFileFilter [filterType=" + filterType + ", filterFileType=" + filterFileType + ", filterValue="
				+ filterValue + "]";
	}
}
