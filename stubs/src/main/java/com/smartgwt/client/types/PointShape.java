// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum PointShape implements ValueEnum {
	OVAL("oval");

	private final String value;

	PointShape(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
