/*
 * Process-monitoring filter for a host that keeps its own filter type, filter value, pid and
 * host-process id. The overridden filter type and value accessors read and write fields of this
 * class, so calls made on this object see these copies and not the inherited state.
 */
package com.norrolix.dem.client.model.dma.filter;

public class MainframeProcessFilter extends BaseDmaDataFilter{
	public static int FILTER_TYPE_STAT_LATEST = 1;
	public static int FILTER_TYPE_STAT_DETAIL = 2;
	public static int FILTER_TYPE_ENABLE = 3;
	
	/**
	 * Defaults to FILTER_TYPE_STAT_DETAIL, so getFilterType returns 2 until setFilterType is
	 * called.
	 */
	private int filterType = FILTER_TYPE_STAT_DETAIL;
	private long pid;
	private long mfProcessId;
	private String filterValue;
	
	public long getMfProcessId() {
		return mfProcessId;
	}
	
	public void setMfProcessId(long mfProcessId) {
		this.mfProcessId = mfProcessId;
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
	
	public long getPid() {
    	return pid;
    }
	
	public void setPid(long pid) {
    	this.pid = pid;
    }
}
