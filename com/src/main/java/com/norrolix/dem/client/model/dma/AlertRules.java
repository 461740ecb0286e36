/*
 * Groups a list of AlertRule objects under an id, name and description, with creation and
 * modification times kept as strings. reset copies all six fields from another instance, including
 * id, and shares that instance's rule list by reference rather than copying it.
 */
package com.norrolix.dem.client.model.dma;

import java.io.Serializable;
import java.util.List;

public class AlertRules implements Serializable {
	private static final long serialVersionUID = 8993394201764175998L;
	private long id;
	private String name;
	private String description;
	private String gmtCreate;
	private String gmtModify;
	private List<AlertRule> ruleList;
	
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public String getGmtModify() {
		return gmtModify;
	}
	public List<AlertRule> getRuleList() {
		return ruleList;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}
	public void setRuleList(List<AlertRule> ruleList) {
		this.ruleList = ruleList;
	}

	/**
	 * Reads the other object's private fields directly, which Java allows within the same class; a
	 * null argument throws NullPointerException.
	 */
	public void reset(AlertRules rules) {
		this.id = rules.id;
		this.name = rules.name;
		this.description = rules.description;
		this.gmtCreate = rules.gmtCreate;
		this.gmtModify = rules.gmtModify;
		this.ruleList = rules.ruleList;
	}
}
