package com.norrolix.manager.model;

public class Procedures extends DatabaseObject {
	private Schema schema;

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}
}
