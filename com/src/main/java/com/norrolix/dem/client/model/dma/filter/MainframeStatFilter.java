/*
 * Host statistics filter whose host id accessors read and write the inherited resId.
 */
package com.norrolix.dem.client.model.dma.filter;

public class MainframeStatFilter extends BaseDmaDataFilter{
	public void setMfId(String mfId) {
		this.resId = mfId;
	}
	public String getMfId() {
		return resId;
	}
}
