/*
 * Three plugin kinds, each carrying a lowercase name that getName returns.
 */
package com.norrolix.dts.core.model;

public enum PluginType {
	
	TRANSFORM("transform"), COMPARE("compare"), ESTIMATE("estimate");
	
	String name;
	
	private PluginType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
