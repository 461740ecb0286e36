package com.norrolix.manager.model;

public class Domain extends DatabaseObject {
	private String constraintValue;
	private String dataType;
	private String defaultValue;
	private String scale;
	private Schema schema;
	private String size;

	public String getConstraintValue() {
		return constraintValue;
	}

	public void setConstraintValue(String constraintValue) {
		this.constraintValue = constraintValue;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * The schema's full name, a dot, then this object's own full name, e.g. "S"."P". Needs a schema.
	 */
	@Override
	public String getFullName() {
		return schema.getFullName() + "." + super.getFullName();
	}
}
