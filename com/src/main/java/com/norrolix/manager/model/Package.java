package com.norrolix.manager.model;

public class Package extends DatabaseObject {
	private int authIDOption;
	private boolean encrypt;
	private boolean encryptBody;
	private Schema schema;

	public int getAuthIDOption() {
		return authIDOption;
	}

	public void setAuthIDOption(int authIDOption) {
		this.authIDOption = authIDOption;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public boolean isEncryptBody() {
		return encryptBody;
	}

	public void setEncryptBody(boolean encryptBody) {
		this.encryptBody = encryptBody;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Package obj = (Package) dbobj;
		authIDOption = obj.authIDOption;
		encrypt = obj.encrypt;
		encryptBody = obj.encryptBody;
		schema = obj.schema;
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
