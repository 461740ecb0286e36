/*
 * Gather payload, typed DB/54, pairing a template SQL id with its SQL text and an execution count
 * under its own id, in public fields.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

/**
 * 高消耗SQL
 */
public class DatabaseGroupDpcSqlPlan extends BaseGatherData {

	private static final long serialVersionUID = 4338838580121138488L;

	/**
	 * ID
	 */
	public int id;

	/**
	 * 模板SQLID
	 */
	public int sqlId;

	/**
	 * 语句SQL
	 */
	public String sqlText;

	/**
	 * 执行次数
	 */
	public long count;

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 54;
	}

}
