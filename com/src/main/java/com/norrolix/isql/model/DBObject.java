package com.norrolix.isql.model;
/**
 * A catalogue object found by name for the SQL editor: its schema and name, its TYPE$ and SUBTYPE$,
 * id, INFO1/INFO2 flags and, for a constraint, its kind (P, F, C, U).
 */
public class DBObject {
	private String schName;
	private String objName;
	/** TYPE$ of the catalogue row (SCH, SCHOBJ, TABOBJ, ...). */
	private String type$;
	/** SUBTYPE$ (UTAB, VIEW, PROC, CONS, ...); empty for objects that have none. */
	private String subType$;
	private String id;
	private int info1;
	private int info2;
	private String consType;
	private long schId;

	/** The object's kind: its SUBTYPE$ when it has one, else its TYPE$. */
	public String getDBObjType() {
		return subType$ != null && subType$.trim().length() > 0 ? subType$.trim() : type$;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getType$() {
		return type$;
	}

	public void setType$(String type$) {
		this.type$ = type$;
	}

	public String getSubType$() {
		return subType$;
	}

	public void setSubType$(String subType$) {
		this.subType$ = subType$;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getInfo1() {
		return info1;
	}

	public void setInfo1(int info1) {
		this.info1 = info1;
	}

	public int getInfo2() {
		return info2;
	}

	public void setInfo2(int info2) {
		this.info2 = info2;
	}

	public String getConsType() {
		return consType;
	}

	public void setConsType(String consType) {
		this.consType = consType;
	}

	public long getSchId() {
		return schId;
	}

	public void setSchId(long schId) {
		this.schId = schId;
	}
}
