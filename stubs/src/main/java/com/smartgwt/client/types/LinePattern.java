// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum LinePattern implements ValueEnum {
	DASH("dash");

	private final String value;

	LinePattern(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
