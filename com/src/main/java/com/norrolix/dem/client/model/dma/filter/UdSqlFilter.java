/*
 * User-defined SQL query conditions. Codes 1 to 5 match id, name by pattern or exactly, SQL text,
 * or description.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 自定义sql过滤条件
 *
 */
public class UdSqlFilter extends BaseFilter {
	private static final long serialVersionUID = -8319145295502517563L;
	public static final int TYPE_ID = 1;
	public static final int TYPE_NAME_LIKE = 2;
	public static final int TYPE_NAME = 3;
	public static final int TYPE_SQL = 4;
	public static final int TYPE_DESC = 5;
}
