package com.norrolix.manager.model;

import java.util.ArrayList;

public class UDOperator extends DatabaseObject {
	public static final String[] INVALID_NAME_END = { "+", "-" };
	public static final String[] INVALID_NAME_START = { "--", "/*" };

	private int overrideCount;
	private Schema schema;
	private ArrayList<UDOperatorOverride> udOperatorOverrideList = new ArrayList<UDOperatorOverride>();
	private int version;

	public int getOverrideCount() {
		return overrideCount;
	}

	public void setOverrideCount(int overrideCount) {
		this.overrideCount = overrideCount;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public ArrayList<UDOperatorOverride> getUdOperatorOverrideList() {
		return udOperatorOverrideList;
	}

	public void setUdOperatorOverrideList(ArrayList<UDOperatorOverride> udOperatorOverrideList) {
		this.udOperatorOverrideList = udOperatorOverrideList;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		UDOperator uDOperator = (UDOperator) dbobj;
		overrideCount = uDOperator.overrideCount;
		schema = uDOperator.schema;
		udOperatorOverrideList = uDOperator.udOperatorOverrideList;
		version = uDOperator.version;
	}
}
