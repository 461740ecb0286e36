/*
 * Filter for user-defined SQL data whose two type codes select by database (1) or by group (2).
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseUdSqlFilter extends BaseDmaDataFilter{
	private static final long serialVersionUID = 316904731620632519L;

	public static int FILTER_TYPE_DB = 1;
	public static int FILTER_TYPE_GROUP = 2;
}
