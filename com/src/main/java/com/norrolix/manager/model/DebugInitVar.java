package com.norrolix.manager.model;

public class DebugInitVar extends DatabaseObject {
	private Object data;
	private int parameterMode;
	private int parameterType;
	private String parameterTypeName;
	private boolean valueChanged;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getParameterMode() {
		return parameterMode;
	}

	public void setParameterMode(int parameterMode) {
		this.parameterMode = parameterMode;
	}

	public void setParameterType(int parameterType) {
		this.parameterType = parameterType;
	}

	public String getParameterTypeName() {
		return parameterTypeName;
	}

	public void setParameterTypeName(String parameterTypeName) {
		this.parameterTypeName = parameterTypeName;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = valueChanged;
	}
}
