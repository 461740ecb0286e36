// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum EdgeName implements ValueEnum {
	T("T"),
	B("B"),
	L("L");

	private final String value;

	EdgeName(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
