/*
 * Adds a list of AgentMail entries to DatabaseObject, stored and returned by reference.
 */
package com.norrolix.manager.model;

import java.util.List;

public class Agent extends DatabaseObject {
	private List<AgentMail> mailList;

	public List<AgentMail> getMailList() {
		return mailList;
	}

	public void setMailList(List<AgentMail> mailList) {
		this.mailList = mailList;
	}
	
}
