/*
 * Query filter for migration configurations, with keys 1 to 3 choosing id, user id or migration
 * type; key 3 means migration type here but deploy kind in DeployFilter, so the keys only have
 * meaning per filter class.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * DMDTS检索条件
 * 
 */
public class DtsFilter extends BaseFilter {
	private static final long serialVersionUID = 2743531319859503312L;
	/**
	 * 过滤ID
	 */
	public static final int FILTER_ID = 1;
	/**
	 * 过滤用户ID
	 */
	public static final int FILTER_USER_ID = 2;
	/**
	 * 过滤迁移类型
	 */
	public static final int FILTER_MODE_TYPE = 3;
}
