/*
 * Event base carrying a domain name; it is Serializable, and subclasses can read the protected
 * field directly.
 */
package com.norrolix.dem.client.model.dma.event;

import de.novanic.eventservice.client.event.Event;

import java.io.Serializable;

public class BaseEvent implements Event,Serializable{

	protected String domainName;

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainName() {
		return domainName;
	}

}
