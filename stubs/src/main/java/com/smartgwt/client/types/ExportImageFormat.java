// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.types;

public enum ExportImageFormat implements ValueEnum {
	PNG("png"),
	JPEG("jpeg");

	private final String value;

	ExportImageFormat(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
