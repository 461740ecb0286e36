package com.norrolix.manager.model;

public class Label extends DatabaseObject {
	private long label_tag;
	private String label_value;
	private Policy policy;

	public long getLabel_tag() {
		return label_tag;
	}

	public void setLabel_tag(long label_tag) {
		this.label_tag = label_tag;
	}

	public String getLabel_value() {
		return label_value;
	}

	public void setLabel_value(String label_value) {
		this.label_value = label_value;
	}

	public Policy getPolicy() {
		return policy;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}
}
