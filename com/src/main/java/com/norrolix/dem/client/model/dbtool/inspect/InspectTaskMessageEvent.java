/*
 * Task message event for an inspection. Its domain name joins inspect_task_message_domain, an
 * underscore and the inspection id, so it stays apart from the executor event domain for the same
 * id.
 */
package com.norrolix.dem.client.model.dbtool.inspect;

import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;

import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class InspectTaskMessageEvent extends BaseTaskMessageEvent {
	private static final long serialVersionUID = 8720237243584736079L;

	/** domain */
	private static final String INSPECT_TASK_MESSAGE_DOMAIN = "inspect_task_message_domain";

	/**
	 * 获得domain
	 * 
	 * @param inspectId 巡检id
	 * @return Domain
	 */
	public static Domain getDomain(String inspectId) {
		return DomainFactory.getDomain(INSPECT_TASK_MESSAGE_DOMAIN + "_" + inspectId);
	}

}
