// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum ReadOnlyDisplayAppearance implements ValueEnum {
	READONLY("readOnly");

	private final String value;

	ReadOnlyDisplayAppearance(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
