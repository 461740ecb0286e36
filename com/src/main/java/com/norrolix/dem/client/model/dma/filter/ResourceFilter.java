/*
 * Server-side resource query conditions. Four codes select by resource type, id or name, or pick
 * databases outside the given group ids.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 服务器端资源过滤器，所有的客户端发起的资源相关查询、取数都通过该类
 *
 */
public class ResourceFilter extends BaseFilter {
	public static final int TYPE_RES_TYPE = 1;
	public static final int TYPE_RES_ID = 2;
	public static final int TYPE_RES_NAME = 3;
	public static final int TYPE_DB_NOTIN_GROUP_ID_ARR = 4;
}
