/*
 * Monitor message event carrying a text message, a monitor id, a command-response flag and a
 * related panel id.
 */
package com.norrolix.dem.client.model.dma.event;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class DmMonitorMessageEvent implements Event {
	
	/** 监控消息事件域*/
	public static final Domain MONITOR_MESSAGE_DOMAIN = DomainFactory.getDomain("monitor_message_domain");
	
	private String monitorId;
	
	/**
	 * Set only by the one-argument constructor and has no setter, so the no-argument constructor
	 * leaves it null.
	 */
	private String message;
	
	/** 是否虚拟命令响应消息 */
	private boolean cmd;
	
	/** 关联的监控面板ID */
	private String panelId;

	/**
	 * Leaves every field at its default: null strings and cmd false.
	 */
	public DmMonitorMessageEvent(){}

	public DmMonitorMessageEvent(String message){
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
	
	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public boolean isCmd() {
		return cmd;
	}

	public void setCmd(boolean cmd) {
		this.cmd = cmd;
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

}
