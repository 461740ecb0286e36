// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum DataLineType implements ValueEnum {
	STRAIGHT("straight");

	private final String value;

	DataLineType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
