package com.norrolix.manager.model;

public class UDOperatorOverride extends DatabaseObject {
	private String functionName;
	private String functionSchemaName;
	private String leftArgType;
	private UDOperator parent;
	private String rightArgType;
	private int type;

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionSchemaName() {
		return functionSchemaName;
	}

	public void setFunctionSchemaName(String functionSchemaName) {
		this.functionSchemaName = functionSchemaName;
	}

	public String getLeftArgType() {
		return leftArgType;
	}

	public void setLeftArgType(String leftArgType) {
		this.leftArgType = leftArgType;
	}

	public UDOperator getParent() {
		return parent;
	}

	public void setParent(UDOperator parent) {
		this.parent = parent;
	}

	public String getRightArgType() {
		return rightArgType;
	}

	public void setRightArgType(String rightArgType) {
		this.rightArgType = rightArgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		UDOperatorOverride uDOperatorOverride = (UDOperatorOverride) dbobj;
		functionName = uDOperatorOverride.functionName;
		functionSchemaName = uDOperatorOverride.functionSchemaName;
		leftArgType = uDOperatorOverride.leftArgType;
		parent = uDOperatorOverride.parent;
		rightArgType = uDOperatorOverride.rightArgType;
		type = uDOperatorOverride.type;
	}
}
