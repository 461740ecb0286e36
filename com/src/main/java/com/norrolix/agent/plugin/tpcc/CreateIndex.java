/*
 * Creates the TPC-C indexes by handing its log to a CreateForTpcc and calling its createIndex.
 */
package com.norrolix.agent.plugin.tpcc;

import com.norrolix.common.log.Log;

public class CreateIndex {

	private Log log;
	private CreateForTpcc createUtil = null;

	/**
	 * 构造函数
	 */
	public CreateIndex(Log log) {
		this.log = log;
		this.createUtil = new CreateForTpcc(this.log);
	}

	/**
	 * creating index
	 */
	public void doCreateIndex() {
		this.createUtil.createIndex();
	}
}
