/*
 * Inspection filter that adds only two int constants: 1 for filtering by inspection id and 2 for
 * filtering by user id.
 */
package com.norrolix.dem.client.model.dbtool.inspect;

import com.norrolix.dem.client.model.BaseFilter;

public class InspectFilter extends BaseFilter {
	private static final long serialVersionUID = 5778154545146370053L;
	/** 巡检ID */
	public static final int FILTER_ID = 1;
	/** 用户ID */
	public static final int FILTER_USER_ID = 2;
}
