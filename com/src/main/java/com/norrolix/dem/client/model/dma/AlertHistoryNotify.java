/*
 * Keeps all of AlertHistory but reports getHisId() as its notification id.
 */
package com.norrolix.dem.client.model.dma;

public class AlertHistoryNotify extends AlertHistory {

	@Override
	public String getNotifyModelId() {
		return String.valueOf(getHisId());
	}
	
	
}
