/*
 * Carries four independent strings for one hyperlink: display text, a full object name, a styled
 * string and an object type. Each setter stores its value unchanged and each getter returns it;
 * nothing is derived or validated, and unset fields stay null.
 */
package com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink;

import java.io.Serializable;

public class SqlHyperlink implements Serializable{

	private static final long serialVersionUID = 1L;

	private String dbObjFullName;//全名
	
	private String text;

	private String styledString;

	private String dbObjectType;
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getDbObjFullName(){
		return dbObjFullName;
	}
	
	public void setDbObjFullName(String dbObjFullName){
		this.dbObjFullName = dbObjFullName;
	}

	public String getStyledString(){
		return styledString;
	}
	
	public void setStyledString(String styledString){
		this.styledString = styledString;
	}
	public String getDbObjectType() {
		return dbObjectType;
	}
	public void setDbObjectType(String dbObjectType) {
		this.dbObjectType = dbObjectType;
	}
	
}
