/*
 * Adds an alert id and a resource type string to BaseNotifyModel; AlertRule and AlertHistory
 * inherit both.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseNotifyModel;

@SuppressWarnings("serial")
public class AlertElement extends BaseNotifyModel {
	private long alertId;
	/**资源类型*/
	private String resType;
	
	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getResType() {
		return resType;
	}

	public void setAlertId(long alertId) {
		this.alertId = alertId;
	}

	public long getAlertId() {
		return alertId;
	}
}
