package com.norrolix.manager.model;

public class Groups extends DatabaseObject {
	private Policy policy;

	public Groups() {
	}

	public Groups(Policy policy) {
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}
}
