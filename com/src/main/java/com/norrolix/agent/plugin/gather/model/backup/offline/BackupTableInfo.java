package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.io.Serializable;

/**
 * The "table" section of a table-level backup set: the backed-up table and the SQL to recreate it.
 */
public class BackupTableInfo implements Serializable {
	private static final long serialVersionUID = 3391186520874036742L;

	private int metaVersion;
	private String schemaName;
	private String userName;
	private String tsName;
	private String tableName;
	private int tableType;
	private int bidxNum;
	private String initSql;
	private String dconsSql;
	private String didxSql;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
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

	public int getBidxNum() {
		return bidxNum;
	}

	public void setBidxNum(int bidxNum) {
		this.bidxNum = bidxNum;
	}

	public String getInitSql() {
		return initSql;
	}

	public void setInitSql(String initSql) {
		this.initSql = initSql;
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
}
