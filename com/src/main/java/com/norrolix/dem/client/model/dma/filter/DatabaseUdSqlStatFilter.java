/*
 * Filter for user-defined SQL statistics, with two type codes: latest values (1) or detail (2).
 */
package com.norrolix.dem.client.model.dma.filter;

/**
 * 数据库侧sql
 *
 */
public class DatabaseUdSqlStatFilter extends BaseDmaDataFilter {
	private static final long serialVersionUID = 8717131793737846847L;
	
	public static int FILTER_TYPE_LATEST = 1;
	public static int FILTER_TYPE_DETAIL = 2;
}
