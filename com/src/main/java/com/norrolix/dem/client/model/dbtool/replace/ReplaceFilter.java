/*
 * Condition codes for querying upgrade tasks. Unlike the other replace filters it starts at 0: id
 * 0, name 1, user id 2 and type 3.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.dem.client.model.BaseFilter;

public class ReplaceFilter extends BaseFilter{
	private static final long serialVersionUID = -6305687676406654256L;
	public static final int ID = 0;
	public static final int NAME = 1; 
	public static final int USER_ID = 2; 
	public static final int TYPE = 3; 
}
