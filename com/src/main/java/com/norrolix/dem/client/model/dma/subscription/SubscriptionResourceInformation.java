/*
 * Collects one user's subscribed databases, groups and mainframes, and joins their string forms
 * into a single report in toString. It also defines the break, space and separator strings that
 * the entry classes use. The output is HTML markup rather than plain text lines.
 */
package com.norrolix.dem.client.model.dma.subscription;

import java.util.List;

public class SubscriptionResourceInformation {
	private String userName;
	private String userEmail;
	private List<SubscriptionDatabaseInformation> databaseList;
	private List<SubscriptionGroupInformation> groupList;
	private List<SubscriptionMainframeInformation> mainframeList;

	/**
	 * Because this is an HTML break tag, every line break in the reports only shows up when
	 * rendered as HTML.
	 */
	public static final String NEW_LINE = "<br/>";
	public static final String WHITE_SPACES = " ";
	public static final String RESOURCE_SEPARATOR = "==========";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public List<SubscriptionDatabaseInformation> getDatabaseList() {
		return databaseList;
	}

	public void setDatabaseList(List<SubscriptionDatabaseInformation> databaseList) {
		this.databaseList = databaseList;
	}

	public List<SubscriptionGroupInformation> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<SubscriptionGroupInformation> groupList) {
		this.groupList = groupList;
	}

	public List<SubscriptionMainframeInformation> getMainframeList() {
		return mainframeList;
	}

	public void setMainframeList(List<SubscriptionMainframeInformation> mainframeList) {
		this.mainframeList = mainframeList;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each list is skipped when null and adds nothing when empty. The sections always come in
		// this order: databases, groups, mainframes.
		if (null != databaseList) {
			for (SubscriptionDatabaseInformation database : databaseList) {
				// append(Object) uses the entry's toString, and a null element is written as null.
				// Each entry is followed by two breaks to leave a blank line.
				builder.append(database);
				builder.append(NEW_LINE);
				builder.append(NEW_LINE);
			}
		}

		if (null != groupList) {
			for (SubscriptionGroupInformation group : groupList) {
				// Group entries are appended back to back, with no breaks added here.
				builder.append(group);
			}
		}

		if (null != mainframeList) {
			for (SubscriptionMainframeInformation mainframe : mainframeList) {
				// A mainframe missing its details or statistics contributes an empty string but
				// still gets the two breaks.
				builder.append(mainframe);
				builder.append(NEW_LINE);
				builder.append(NEW_LINE);
			}
		}

		return builder.toString();
	}

}
