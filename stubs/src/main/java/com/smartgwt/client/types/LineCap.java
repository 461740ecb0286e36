// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum LineCap implements ValueEnum {
	BUTT("butt"),
	SQUARE("square");

	private final String value;

	LineCap(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
