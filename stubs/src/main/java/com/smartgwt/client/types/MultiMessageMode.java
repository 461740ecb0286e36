// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum MultiMessageMode implements ValueEnum {
	REPLACE("replace");

	private final String value;

	MultiMessageMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
