package com.norrolix.manager.model;

public class PartitionGroup extends DatabaseObject {
	private String body;
	private Schema schema;
	private String storageStr;
	private String text;

	public String getBody() {
		return body;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public String getStorageStr() {
		return storageStr;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		PartitionGroup partitionGroup = (PartitionGroup) dbobj;
		body = partitionGroup.body;
		schema = partitionGroup.schema;
		storageStr = partitionGroup.storageStr;
		text = partitionGroup.text;
	}
}
