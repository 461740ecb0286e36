package com.norrolix.manager.model;

public class ContextIndex extends DatabaseObject {
	private String columnName;
	private String lexerName;
	private String schemaName;
	private String storageTSName;
	private int syncMode;
	private String tableName;
	private String updateTime;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getLexerName() {
		return lexerName;
	}

	public void setLexerName(String lexerName) {
		this.lexerName = lexerName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getStorageTSName() {
		return storageTSName;
	}

	public void setStorageTSName(String storageTSName) {
		this.storageTSName = storageTSName;
	}

	public int getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(int syncMode) {
		this.syncMode = syncMode;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		ContextIndex index = (ContextIndex) dbobj;
		columnName = index.columnName;
		lexerName = index.lexerName;
		schemaName = index.schemaName;
		storageTSName = index.storageTSName;
		syncMode = index.syncMode;
		tableName = index.tableName;
		updateTime = index.updateTime;
	}
}
