package com.norrolix.manager.model;

public class Range extends DatabaseObject {
	private Policy policy;

	public Policy getPolicy() {
		return policy;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}
}
