package com.norrolix.manager.model;

import java.util.List;

public class AuditRule extends DatabaseObject {
	private List<ConnectionLimit> allowDtList;
	private List<ConnectionLimit> allowIpList;
	private String colId;
	private String interval;
	private String objId;
	private Integer optType;
	private String schemaId;
	private String times;
	private String userId;
	private String whenever;

	public List<ConnectionLimit> getAllowDtList() {
		return allowDtList;
	}

	public void setAllowDtList(List<ConnectionLimit> allowDtList) {
		this.allowDtList = allowDtList;
	}

	public List<ConnectionLimit> getAllowIpList() {
		return allowIpList;
	}

	public void setAllowIpList(List<ConnectionLimit> allowIpList) {
		this.allowIpList = allowIpList;
	}

	public void setColId(String colId) {
		this.colId = colId;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public Integer getOptType() {
		return optType;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

	public String getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWhenever() {
		return whenever;
	}

	public void setWhenever(String whenever) {
		this.whenever = whenever;
	}
}
