/*
 * Creates the TPC-C tables by handing its log to a CreateForTpcc and calling its createTable.
 */
package com.norrolix.agent.plugin.tpcc;

import com.norrolix.common.log.Log;

public class CreateTable {

	private Log log;
	private CreateForTpcc loader = null;

	/**
	 * 构造函数
	 */
	public CreateTable(Log log) {
		this.log = log;
		this.loader = new CreateForTpcc(this.log);
	}

	/**
	 * creating table
	 */
	public void doCreateTable() {
		this.loader.createTable();
	}
}
