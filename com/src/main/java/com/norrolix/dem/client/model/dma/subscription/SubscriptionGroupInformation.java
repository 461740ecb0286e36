/*
 * Holds a named group's per-database subscription data and renders it by joining each database's
 * HTML fragment. toString appends each entry's own toString followed by two <br/> tags, and the
 * group name is not part of the output.
 */
package com.norrolix.dem.client.model.dma.subscription;

import java.util.List;

public class SubscriptionGroupInformation {
	private String name;
	private List<SubscriptionDatabaseInformation> databaseListInformation;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List<SubscriptionDatabaseInformation> getDatabaseListInformation() {
    	return databaseListInformation;
    }
	
	public void setDatabaseListInformation(List<SubscriptionDatabaseInformation> databaseListInformation) {
    	this.databaseListInformation = databaseListInformation;
    }
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// A null list throws NullPointerException here, and an empty list gives an empty string.
		// An entry missing its info or stat renders as empty but still adds the two breaks.
		for(SubscriptionDatabaseInformation databaseInformation : databaseListInformation) {
			builder.append(databaseInformation);
			builder.append("<br/>");
			builder.append("<br/>");
		}
		return builder.toString();
	}
}
