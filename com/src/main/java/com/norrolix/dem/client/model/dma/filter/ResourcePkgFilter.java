/*
 * Upgrade package query conditions. The codes select by id, user id, search text, id list, name
 * search or version search, and no constant takes the value 2.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 升级包过滤条件
 *
 */
public class ResourcePkgFilter extends BaseFilter {
	private static final long serialVersionUID = -5517590009943939207L;
	public static final int TYPE_ID = 1;
	public static final int TYPE_USER_ID = 3;
	public static final int TYPE_SEARCH = 4;
	public static final int TYPE_ID_LIST = 5;
	public static final int TYPE_SEARCH_NAME = 6;
	public static final int TYPE_SEARCH_VERSION = 7;

}
