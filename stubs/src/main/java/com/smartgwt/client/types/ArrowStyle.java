// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum ArrowStyle implements ValueEnum {
	;

	private final String value;

	ArrowStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
