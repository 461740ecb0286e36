/*
 * Condition codes 1 to 4 for querying execution logs: by execution id, by last log id, by log
 * level, and by task id, which holds the replaceId.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.dem.client.model.BaseFilter;

public class ReplaceExecuteLogFilter extends BaseFilter {

	private static final long serialVersionUID = -9161954118610580158L;
	public static final int EXECUTE_ID = 1; 
	public static final int LAST_LOG_ID = 2; 
	public static final int LOG_LEVEL = 3; 
	public static final int TASK_ID = 4;//replaceId
}
