package com.norrolix.manager.model;

public class Type extends DatabaseObject {
	private int authIDOption;
	private boolean bodyEncrypted;
	private boolean headEncrypted;
	private Schema schema;
	private String[] typeDef;

	public int getAuthIDOption() {
		return authIDOption;
	}

	public void setAuthIDOption(int authIDOption) {
		this.authIDOption = authIDOption;
	}

	public boolean isBodyEncrypted() {
		return bodyEncrypted;
	}

	public void setBodyEncrypted(boolean bodyEncrypted) {
		this.bodyEncrypted = bodyEncrypted;
	}

	public boolean isHeadEncrypted() {
		return headEncrypted;
	}

	public void setHeadEncrypted(boolean headEncrypted) {
		this.headEncrypted = headEncrypted;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public String[] getTypeDef() {
		return typeDef;
	}

	public void setTypeDef(String[] typeDef) {
		this.typeDef = typeDef;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Type type = (Type) dbobj;
		authIDOption = type.authIDOption;
		bodyEncrypted = type.bodyEncrypted;
		headEncrypted = type.headEncrypted;
		schema = type.schema;
		typeDef = type.typeDef;
	}

	/**
	 * The schema's name, or "" when no schema is set.
	 */
	public String getSchemaName() {
		return schema != null ? schema.getName() : "";
	}

	/**
	 * The schema's full name, a dot, then this object's own full name, e.g. "S"."P". Needs a schema.
	 */
	@Override
	public String getFullName() {
		return schema.getFullName() + "." + super.getFullName();
	}
}
