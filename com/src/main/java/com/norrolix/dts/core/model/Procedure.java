/*
 * Describes a stored procedure or function: its kind code, SQL and function names, whether it is
 * external and in what form, where it lives, its parameters, an encryption flag and a
 * compatibility script. mappingDestObject builds the destination copy. clear resets the names
 * after the superclass reset. isFilled depends only on the inherited definition.
 */
package com.norrolix.dts.core.model;

public final class Procedure extends TransformObject {
	public static final int TYPE_PROCEDURE = 5;
	
	public static final int TYPE_FUNCTION = 6;
	
	public static final int EXTERNAL_TYPE_SHLIB = 1;
	
	public static final int EXTERNAL_TYPE_JAVA = 2;
	
	public static final int EXTERNAL_TYPE_DNET = 3;
	
	public static final int EXTERNAL_TYPE_C = 4;
	
	/**
	 * Defaults to a procedure; set TYPE_FUNCTION (6) to mark a function.
	 */
	private int type = TYPE_PROCEDURE;
	
	private String sqlName;
	
	private String funName;
	
	private boolean external;
	
	/**
	 * 外部类型
	 */
	private int externalType;
	
	/**
	 * 所在位置：库或包
	 */
	private String location;
	
	/**
	 * The array starts null, and the setter and getter store and return the same reference.
	 */
	private Parameter[] params;
	
	private boolean encrypt;
	
	private String autoCompatilityTransformScript;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public String getSqlName() {
		return sqlName;
	}

	public void setSqlName(String sqlName) {
		this.sqlName = sqlName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public Parameter[] getParams() {
		return params;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}

	public int getExternalType() {
		return externalType;
	}

	public void setExternalType(int externalType) {
		this.externalType = externalType;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public String getAutoCompatilityTransformScript() {
		return autoCompatilityTransformScript;
	}

	public void setAutoCompatilityTransformScript(
			String autoCompatilityTransformScript) {
		this.autoCompatilityTransformScript = autoCompatilityTransformScript;
	}

	/**
	 * Copies name, catalog, schema, kind, external flag, externalType, function and SQL names and
	 * location. params, encrypt and the compatibility script stay at their defaults on the copy:
	 * null, false and null.
	 */
	public TransformObject mappingDestObject() {
		Procedure descProc = new Procedure();
		descProc.setName(this.name);
		descProc.setExternal(this.external);
		descProc.setFunName(this.funName);
		descProc.setSqlName(this.sqlName);
		descProc.setType(this.type);
		descProc.setExternalType(this.externalType);
		descProc.setCatalogName(this.catalogName);
		descProc.setSchemaName(this.schemaName);
		descProc.setLocation(this.location);
		return descProc;
	}
	
	/**
	 * Resets only funName, sqlName and location. Type, the external settings, params and encrypt
	 * keep their values.
	 */
	public void clear() {
		super.clear();
		setFunName(null);
		setSqlName(null);
		setLocation(null);
	}

	public boolean isFilled() {
		if (getDefinition() != null) {
			return true;
		}
		
		return false;
	}

}
