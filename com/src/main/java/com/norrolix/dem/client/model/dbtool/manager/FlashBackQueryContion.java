/*
 * Flashback query condition: queryType picks by-time (1) or by-transaction (2) querying, and
 * queryContion holds the condition text. queryType defaults to 0, which matches neither constant.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 
 * 类名称：FlashBackQueryContion
 * 类描述：闪回查询条件
 *
 */
@SuppressWarnings("serial")
public class FlashBackQueryContion extends BaseModel {

	/**
	 * 按时间闪回查询
	 */
	public final static int QUERY_CONTION_TIME = 1;

	/**
	 * 按事务闪回查询
	 */
	public final static int QUERY_CONTION_TRANSACTION = 2;

	/**
	 * 闪回查询类型
	 */
	private int queryType;

	/**
	 * 闪回查询条件
	 */
	private String queryContion;

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public String getQueryContion() {
		return queryContion;
	}

	public void setQueryContion(String queryContion) {
		this.queryContion = queryContion;
	}

}
