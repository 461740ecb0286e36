package com.norrolix.manager.model;

import java.io.Serializable;

public class BackupsetTableInfo implements Serializable {
	private int bidxNum;
	private String dconsSql;
	private String didxSql;
	private String initSql;
	private int metaVersion;
	private String schemaName;
	private String tableName;
	private int tableType;
	private String tsName;
	private String userName;

	public void setBidxNum(int bidxNum) {
		this.bidxNum = bidxNum;
	}

	public String getDconsSql() {
		return dconsSql;
	}

	public void setDconsSql(String dconsSql) {
		this.dconsSql = dconsSql;
	}

	public String getDidxSql() {
		return didxSql;
	}

	public void setDidxSql(String didxSql) {
		this.didxSql = didxSql;
	}

	public String getInitSql() {
		return initSql;
	}

	public void setInitSql(String initSql) {
		this.initSql = initSql;
	}

	public int getMetaVersion() {
		return metaVersion;
	}

	public void setMetaVersion(int metaVersion) {
		this.metaVersion = metaVersion;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getTableType() {
		return tableType;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
