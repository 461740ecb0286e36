/*
 * Query filter for deployment tasks; the int constants 1 to 6 are keys naming the criterion to
 * apply, by id, user, kind, name pattern, exact name or object id, while the matching itself lies
 * with BaseFilter and its users.
 */
package com.norrolix.dem.client.model.dbtool.deploy2;

import com.norrolix.dem.client.model.BaseFilter;

public class DeployFilter extends BaseFilter {
	private static final long serialVersionUID = -5888839007572343804L;
	/**
	 * 过滤ID
	 */
	public static final int FILTER_ID = 1;
	/**
	 * 过滤用户ID
	 */
	public static final int FILTER_USER_ID = 2;
	/**
	 * 过滤部署类型
	 */
	public static final int FILTER_DEPLOY_TYPE = 3;
	/**
	 * 按照名称模糊查找
	 */
	public static final int FILTER_SEARCH_NAME = 4;

	/**
	 * 按照名称精确查找
	 */
	public static final int FILTER_NAME = 5;

	/**
	 * 按照对象ID查找
	 */
	public static final int FILTER_OBJECT_ID = 6;
}
