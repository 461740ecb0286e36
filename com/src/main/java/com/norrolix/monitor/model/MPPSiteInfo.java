package com.norrolix.monitor.model;

import java.util.HashMap;

/**
 * One MPP source site, named by its instance, with the count of letters it sent to each
 * destination instance.
 */
public class MPPSiteInfo extends MonitorObject {
	private HashMap<String, Long> mailMap;

	public MPPSiteInfo() {
	}

	public MPPSiteInfo(String name) {
		setName(name);
	}

	public HashMap<String, Long> getMailMap() {
		return mailMap;
	}

	public void setMailMap(HashMap<String, Long> mailMap) {
		this.mailMap = mailMap;
	}
}
