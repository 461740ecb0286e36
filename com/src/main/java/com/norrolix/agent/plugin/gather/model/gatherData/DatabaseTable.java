/*
 * Describes one database table: its numeric id, database id and name, schema and table name. It
 * renders a double-quoted schema-qualified name for display.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseTable implements Serializable {

	private static final long serialVersionUID = 492476560101540555L;

	private long tabId; // 表ID
	private String dbId;
	private String schName; // 模式名
	private String tabName; // 对象名称
	private String dbName; // 数据库名称

	public long getTabId() {
		return tabId;
	}

	public String getSchName() {
		return schName;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabId(long tabId) {
		this.tabId = tabId;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getFullName() {
		// For schema S and table T this builds "S"."T"; a null part appears as the text null,
		// because StringBuilder appends null that way.
		return new StringBuilder("\"").append(schName).append("\".\"").append(tabName).append("\"").toString();
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getDbId() {
		return dbId;
	}

	@Override
	public String toString() {
		// Prefixes the quoted full name with a label, for example the label followed by "S"."T".
		return new StringBuilder("表:").append(getFullName()).toString();
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbName() {
		return dbName;
	}
}
