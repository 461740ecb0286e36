/*
 * Query conditions for inspection tasks, built on BaseFilter. The TYPE_* codes 1 to 8 name the
 * field a condition targets, such as id, id array, enabled flag, name, description or creator.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 巡检
 *
 */
public class InspectFilter extends BaseFilter{
	private static final long serialVersionUID = 9123613694354332362L;
	
	public static int TYPE_ID = 1;
	public static int TYPE_SEARCH_KEY = 2;
	public static int TYPE_ID_ARR = 3;
	public static int TYPE_ENABLE = 4;
    public static int TYPE_SEARCH_NAME = 5;
	public static int TYPE_SEARCH_DESC = 6;
	public static int TYPE_CREATOR_ID = 7;
	public static int TYPE_CREATOR_NAME = 8;
	
}
