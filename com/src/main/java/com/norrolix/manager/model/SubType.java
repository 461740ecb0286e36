package com.norrolix.manager.model;

public class SubType extends DatabaseObject implements Comparable<SubType> {
	/**
	 * Natural order is by name, so the node lists these items alphabetically.
	 */
	@Override
	public int compareTo(SubType o) {
		return getName().compareTo(o.getName());
	}
}
