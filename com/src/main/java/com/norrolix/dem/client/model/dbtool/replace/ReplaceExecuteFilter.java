/*
 * Condition codes 1 to 4 for querying upgrade executions: by execution id, by replace id, by an
 * array of replace ids, or by the status condition named in the comment below.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.dem.client.model.BaseFilter;

public class ReplaceExecuteFilter extends BaseFilter{
	
	private static final long serialVersionUID = -1595274532135234167L;
	public static final int ID = 1;
	public static final int REPLACE_ID = 2;
	public static final int REPLACE_ID_ARR = 3;
	//状态为未提交
	public static final int STATUS_NO_UNKNOW = 4;
	
}
