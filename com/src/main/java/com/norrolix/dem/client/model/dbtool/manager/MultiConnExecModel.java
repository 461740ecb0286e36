/*
 * BaseModel pairing one MultiConnSQLTemplateDB with an execution result code and a connection
 * status code; the allowed codes are defined as the constants above the fields.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;

public class MultiConnExecModel extends BaseModel{

	// 0-未执行 1-执行成功 2-执行失败 3-停止执行 4-没有连接上
	public static final int EXEC_RETURN_NO_EXE = 0;
	public static final int EXEC_RETURN_SUCCESS = 1;
	public static final int EXEC_RETURN_FAIL = 2;
	public static final int EXEC_RETURN_STOP = 3;
	public static final int EXEC_RETURN_NO_CONNED = 4;
	// 0-未连接上数据库 1-已经连接上数据库
	public static final int CONN_STATUS_CONNED = 1;
	public static final int CONN_STATUS_NO_CONNED = 0;

	/**
	 * Starts at EXEC_RETURN_NO_EXE (0), so a model that has not run reads as not executed.
	 */
	private int execReturn = EXEC_RETURN_NO_EXE;
	private MultiConnSQLTemplateDB templateDB;
	/**
	 * Starts at CONN_STATUS_NO_CONNED (0); only setConnStatus changes it.
	 */
	private int connStatus = CONN_STATUS_NO_CONNED;

	public int getExecReturn() {
		return execReturn;
	}

	public void setExecReturn(int execReturn) {
		this.execReturn = execReturn;
	}

	public MultiConnSQLTemplateDB getTemplateDB() {
		return templateDB;
	}

	public void setTemplateDB(MultiConnSQLTemplateDB templateDB) {
		this.templateDB = templateDB;
	}

	public int getConnStatus() {
		return connStatus;
	}

	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}

}
