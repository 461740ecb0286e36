package com.norrolix.manager.model;

import java.util.List;

public class Procedure extends DatabaseObject {
	private int authIDOption;
	private String body;
	private boolean calculate;
	private String ddl;
	private boolean deterministic;
	private boolean encrypted;
	private List<Parameter> parameters;
	private boolean pipelined;
	private Schema schema;
	private int type;

	public int getAuthIDOption() {
		return authIDOption;
	}

	public void setAuthIDOption(int authIDOption) {
		this.authIDOption = authIDOption;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isCalculate() {
		return calculate;
	}

	public void setCalculate(boolean calculate) {
		this.calculate = calculate;
	}

	public String getDDL() {
		return ddl;
	}

	public void setDDL(String ddl) {
		this.ddl = ddl;
	}

	public boolean isDeterministic() {
		return deterministic;
	}

	public void setDeterministic(boolean deterministic) {
		this.deterministic = deterministic;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public boolean isPipelined() {
		return pipelined;
	}

	public void setPipelined(boolean pipelined) {
		this.pipelined = pipelined;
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
		Procedure procedure = (Procedure) dbobj;
		authIDOption = procedure.authIDOption;
		body = procedure.body;
		calculate = procedure.calculate;
		ddl = procedure.ddl;
		deterministic = procedure.deterministic;
		encrypted = procedure.encrypted;
		parameters = procedure.parameters;
		pipelined = procedure.pipelined;
		schema = procedure.schema;
		type = procedure.type;
	}

	/**
	 * The schema's full name, a dot, then this object's own full name, e.g. "S"."P". Needs a schema.
	 */
	@Override
	public String getFullName() {
		return schema.getFullName() + "." + super.getFullName();
	}
}
