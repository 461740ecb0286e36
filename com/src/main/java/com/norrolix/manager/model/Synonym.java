package com.norrolix.manager.model;

public class Synonym extends DatabaseObject {
	private String dbLink;
	private String objectName;
	private String objectSchemaName;
	private boolean isPublic;
	private Schema schema;
	private int type;

	public String getDbLink() {
		return dbLink;
	}

	public void setDbLink(String dbLink) {
		this.dbLink = dbLink;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectSchemaName() {
		return objectSchemaName;
	}

	public void setObjectSchemaName(String objectSchemaName) {
		this.objectSchemaName = objectSchemaName;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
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
		Synonym synonym = (Synonym) dbobj;
		dbLink = synonym.dbLink;
		objectName = synonym.objectName;
		objectSchemaName = synonym.objectSchemaName;
		isPublic = synonym.isPublic;
		schema = synonym.schema;
		type = synonym.type;
	}
}
