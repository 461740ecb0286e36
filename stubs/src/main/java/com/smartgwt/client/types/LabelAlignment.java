// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum LabelAlignment implements ValueEnum {
	LEFT("left"),
	CENTER("center"),
	RIGHT("right");

	private final String value;

	LabelAlignment(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
