/*
 * Records one HUGE storage file in a backup set: the group, schema, table and column it belongs
 * to, plus its file id, length and path, each set and read through plain accessors.
 */
package com.norrolix.console.model;

import java.io.Serializable;

//HUGE文件
public class BackupFileInfoHugefile implements Serializable {

	/**
	 * Declared explicitly, so Java's serialization accepts older streams as long as this number is
	 * unchanged, even after fields are added. Change it only when old serialized forms must be
	 * rejected.
	 */
	private static final long serialVersionUID = 5939168123978682058L;
	// 备份集组
	private long groupId;
	// 模式ID
	private long schemaId;
	// 表ID
	private long tableId;
	// 表列ID
	private long columnId;
	// 文件ID
	private long fileId;
	// 存储文件长度
	private long fileLen;
	//存储文件路径
	private String path;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(long schemaId) {
		this.schemaId = schemaId;
	}

	public long getTableId() {
		return tableId;
	}

	public void setTableId(long tableId) {
		this.tableId = tableId;
	}

	public long getColumnId() {
		return columnId;
	}

	public void setColumnId(long columnId) {
		this.columnId = columnId;
	}

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public long getFileLen() {
		return fileLen;
	}

	public void setFileLen(long fileLen) {
		this.fileLen = fileLen;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
