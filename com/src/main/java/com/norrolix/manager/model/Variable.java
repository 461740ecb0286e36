package com.norrolix.manager.model;

import com.norrolix.manager.model.ifs.IVariable;

public class Variable extends DatabaseObject implements IVariable {
	private String type;
	private String value;

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
