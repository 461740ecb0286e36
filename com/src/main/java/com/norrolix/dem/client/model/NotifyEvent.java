/*
 * Event for the de.novanic event service that carries a BaseNotifyModel payload and an optional
 * list of target user ids, tagged with the "notify" domain name.
 */
package com.norrolix.dem.client.model;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

import java.util.List;

public class NotifyEvent implements Event{
	private static final long serialVersionUID = 6782627649358432273L;

	public static final String DOMAIN_NAME = "notify";
	/**
	 * DOMAIN is resolved once from DOMAIN_NAME; changing domainName on an instance leaves it
	 * unchanged.
	 */
	public static final Domain DOMAIN = DomainFactory.getDomain(DOMAIN_NAME);
	
	private List<Long> userIdList = null;
	
	protected String domainName = DOMAIN_NAME;
	
	private BaseNotifyModel notifyModel;
	
	public void setUserIdList(List<Long> userIdList){
		this.userIdList = userIdList;
	}
	
	public List<Long> getUserIdList(){
		return this.userIdList;
	}
	
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	
	public String getDomainName() {
		return domainName;
	}

	public BaseNotifyModel getNotifyModel() {
		return notifyModel;
	}

	public void setNotifyModel(BaseNotifyModel notifyModel) {
		this.notifyModel = notifyModel;
	}
}
