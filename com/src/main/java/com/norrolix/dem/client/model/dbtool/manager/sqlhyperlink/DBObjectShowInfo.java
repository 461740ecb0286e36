/*
 * Carries display details for one database object: a showSqlTree flag plus full name, inner object
 * name and define strings, each with a plain getter and setter. The fields are independent and
 * unchecked; strings stay null and the flag false until set.
 */
package com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink;

import java.io.Serializable;

public class DBObjectShowInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean showSqlTree;// 当前单击对象是通过sql编辑器中单击的可以跳到新的树结点的超链接时为true

	private String dbObjFullName;//对象全名

	private String innerObjectName;// 对象名称

	private String define;// 由节点类型或者对象名称构成的定义路径

	public String getDefine() {
		return define;
	}
	
	public void setDefine(String define) {
		this.define = define;
	}
	
	public boolean isShowSqlTree() {
		return showSqlTree;
	}
	
	public void setShowSqlTree(boolean showSqlTree) {
		this.showSqlTree = showSqlTree;
	}
	
	public String getInnerObjectName() {
		return innerObjectName;
	}

	public void setInnerObjectName(String innerObjectName) {
		this.innerObjectName = innerObjectName;
	}
	
	public String getDbObjFullName(){
		return dbObjFullName;
	}
	
	public void setDbObjFullName(String dbObjFullName){
		this.dbObjFullName = dbObjFullName;
	}
}
