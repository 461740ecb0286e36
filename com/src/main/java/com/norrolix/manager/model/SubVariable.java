package com.norrolix.manager.model;

public class SubVariable extends DatabaseObject implements Comparable<SubVariable> {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Natural order is by name, so the node lists these items alphabetically.
	 */
	@Override
	public int compareTo(SubVariable o) {
		return getName().compareTo(o.getName());
	}
}
