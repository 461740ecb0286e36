package com.norrolix.manager.model;

public class Levels extends DatabaseObject {
	private Policy policy;

	public Levels() {
	}

	public Levels(Policy policy) {
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}
}
