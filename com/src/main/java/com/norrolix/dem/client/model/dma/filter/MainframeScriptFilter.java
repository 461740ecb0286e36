/*
 * Script filter for hosts that keeps its own filter type, filter value and host-script id; the
 * overridden accessors store them in this class and not in the inherited state.
 */
package com.norrolix.dem.client.model.dma.filter;

public class MainframeScriptFilter extends BaseDmaDataFilter {
	/**
	 * The scope codes and the stat codes share the values 1 and 2, so a stored filterType of 1
	 * reads as either FILTER_TYPE_MF or FILTER_TYPE_STAT_LATEST.
	 */
	public static int FILTER_TYPE_MF = 1;
	public static int FILTER_TYPE_GROUP = 2;
	
	public static int FILTER_TYPE_STAT_LATEST = 1;
	public static int FILTER_TYPE_STAT_DETAIL = 2;
	public static int FILTER_TYPE_ENABLE = 3;
	
	/**
	 * Defaults to FILTER_TYPE_STAT_DETAIL, value 2, until it is set.
	 */
	private int filterType = FILTER_TYPE_STAT_DETAIL;
	private long mfScriptId;
	private String filterValue;
	
	public void setMfScriptId(long mfScriptId) {
		this.mfScriptId = mfScriptId;
	}
	
	public long getMfScriptId() {
		return mfScriptId;
	}
	
	@Override
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
	@Override
	public int getFilterType() {
		return filterType;
	}
	
	@Override
	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	
	@Override
	public String getFilterValue() {
		return filterValue;
	}
}
