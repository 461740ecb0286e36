package com.norrolix.manager.model;

public class Ranges extends DatabaseObject {
	private Policy policy;

	public Ranges() {
	}

	public Ranges(Policy policy) {
		this.policy = policy;
	}

	public Policy getPolicy() {
		return policy;
	}
}
