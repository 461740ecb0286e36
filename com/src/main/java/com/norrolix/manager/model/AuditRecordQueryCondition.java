package com.norrolix.manager.model;

import java.io.Serializable;
import java.util.List;

public class AuditRecordQueryCondition implements Serializable {
	private List<String[]> dtList;
	private List<String> ipList;
	private String result;
	private List<String> userNames;

	public List<String[]> getDtList() {
		return dtList;
	}

	public List<String> getIpList() {
		return ipList;
	}

	public String getResult() {
		return result;
	}

	public List<String> getUserNames() {
		return userNames;
	}
}
