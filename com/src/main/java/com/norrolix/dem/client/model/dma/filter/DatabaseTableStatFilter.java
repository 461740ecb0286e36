/*
 * Table statistics filter with codes 1 for latest, 2 for detail and 3 for group latest, plus a
 * table id held as text.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseTableStatFilter extends BaseDmaDataFilter {

	public static final int FILTER_TYPE_LATEST = 1;
	
	public static final int FILTER_TYPE_DETAIL = 2;
	
	public static final int FILTER_TYPE_GROUP_LATEST = 3;


	private String tabId;

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getTabId() {
		return tabId;
	}
}
