package com.norrolix.manager.model;

public class Labels extends DatabaseObject {
	private Policy policy;

	public Labels() {
	}

	public Labels(Policy policy) {
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}
}
