/*
 * Records one granted privilege: the grantee, privilege name, grant option, target object by
 * catalog, schema, name and type, and optionally a column for column-level grants. copyTO builds a
 * new instance from these fields.
 */
package com.norrolix.dts.core.model;

public final class Privilege extends BaseModel {
	/**
	 * These are the object type codes for objType. objType itself starts at 0, which matches none
	 * of them.
	 */
	public static final int OBJECT_TYPE_TV = 1;

	public static final int OBJECT_TYPE_PF = 2;

	public static final int OBJECT_TYPE_SEQ = 3;

	private String urName;

	private String privName;

	private boolean grantable;

	private String catalogName;

	private String schemaName;

	private String objName;

	private int objType;
	
	private String columnName;
	
	/**
	 * The default -1 marks a privilege with no column index set.
	 */
	private int columnIndex = -1;// 列级权限，列在表中的index，同时也是key

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public boolean isGrantable() {
		return grantable;
	}

	public void setGrantable(boolean grantable) {
		this.grantable = grantable;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getPrivName() {
		return privName;
	}

	public void setPrivName(String privName) {
		this.privName = privName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getUrName() {
		return urName;
	}

	public void setUrName(String urName) {
		this.urName = urName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Copies every field except columnName, so a copy of a column-level privilege keeps its index
	 * but has a null column name.
	 */
	public Privilege copyTO(){
		Privilege privilege = new Privilege();
		privilege.setCatalogName(this.catalogName);
		privilege.setColumnIndex(this.columnIndex);
		privilege.setGrantable(this.grantable);
		privilege.setObjName(this.objName);
		privilege.setObjType(this.objType);
		privilege.setPrivName(this.privName);
		privilege.setSchemaName(this.schemaName);
		privilege.setUrName(this.urName);
		return privilege;
	}
}
