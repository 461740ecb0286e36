/*
 * Disk-data filter for a host that renames inherited fields. Order type maps onto order, a single
 * host id onto resId and a host id list onto resIds, so setting one name changes the inherited
 * value as well.
 */
package com.norrolix.dem.client.model.dma.filter;

public class MainframeDiskFilter extends BaseDmaDataFilter{
	public static int FILTER_TYPE_LATEST = 1;
	
	public int getOrderType() {
		return order;
	}
	
	public void setOrderType(int orderType) {
		this.order = orderType;
	}
	
	public void setMfId(String mfId) {
		this.resId = mfId;
	}
	public String getMfId() {
		return resId;
	}
	
	public String getMfIds() {
		return resIds;
	}
	
	public void setMfIds(String mfIds) {
		this.resIds = mfIds;
	}
}
