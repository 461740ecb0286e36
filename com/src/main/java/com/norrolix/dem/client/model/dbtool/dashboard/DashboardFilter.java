/*
 * Declares integer codes for the criteria a dashboard lookup can filter on: id, user id, name, or
 * an id that must not match. These are added to what BaseFilter already provides.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 联机大盘获取参数.
 * 
 */
public class DashboardFilter extends BaseFilter
{
	private static final long serialVersionUID = 8153202544854728055L;

	
	/**过滤:ID. */
	public static final int FILTER_ID = 1;
	
	/**过滤:用户ID. */
	public static final int FILTER_USER_ID = 2;
	
	/**过滤:name. */
	public static final int FILTER_NAME = 3;
	
	/**过滤:id不等于. */
	public static final int FILTER_ID_NOT_EQUAL = 4;

}
