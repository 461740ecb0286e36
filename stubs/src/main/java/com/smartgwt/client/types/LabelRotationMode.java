// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum LabelRotationMode implements ValueEnum {
	NEVER("never");

	private final String value;

	LabelRotationMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
