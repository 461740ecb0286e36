// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum TitleRotationMode implements ValueEnum {
	WITH_ITEM_ALWAYS_UP("withItemAlwaysUp");

	private final String value;

	TitleRotationMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
