// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum NotifyTransition implements ValueEnum {
	SLIDE("slide");

	private final String value;

	NotifyTransition(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
