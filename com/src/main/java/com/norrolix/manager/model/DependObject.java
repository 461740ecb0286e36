package com.norrolix.manager.model;

public class DependObject extends DatabaseObject {
	private String schId;
	private String schName;
	private String type;

	public void setSchId(String schId) {
		this.schId = schId;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getFullName() {
		return schName == null ? super.getFullName()
				: (addDoubleQuote ? "\"" + processDoubleQuoteOfName(schName) + "\"" : schName) + "." + super.getFullName();
	}
}
