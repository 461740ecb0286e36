/*
 * Adds estimation-object query criteria to BaseFilter: which estimate to search, a compatibility
 * status, an object type and a search string.
 */
package com.norrolix.dem.client.model.dbtool.dts2.estimate;

import com.norrolix.dem.client.model.BaseFilter;

public class EstimateObjectFilter extends BaseFilter {

	private static final long serialVersionUID = 3190128234673389874L;

	private String estimateId;

	/**
	 * Starts at -1 rather than the int default of 0.
	 */
	private int compatiableStatus = -1;

	/**
	 * Starts at -2 rather than the int default of 0.
	 */
	private int objctType = -2;

	private String searchStr;

	public String getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(String estimateId) {
		this.estimateId = estimateId;
	}

	public int getCompatiableStatus() {
		return compatiableStatus;
	}

	public void setCompatiableStatus(int compatiableStatus) {
		this.compatiableStatus = compatiableStatus;
	}

	public int getObjctType() {
		return objctType;
	}

	public void setObjctType(int objctType) {
		this.objctType = objctType;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

}
