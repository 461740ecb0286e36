// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum LabelCollapseMode implements ValueEnum {
	NUMERIC("numeric"),
	TIME("time");

	private final String value;

	LabelCollapseMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
