/*
 * Defines filter codes 1 to 4 over BaseFilter for selecting batch execution logs by execution id,
 * last log id, log level or batch id.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.dem.client.model.BaseFilter;

public class BatchExecuteLogFilter extends BaseFilter {

    private static final long serialVersionUID = -5262786545678273835L;

    /** 批量执行ID */
    public static final int FILTER_EXECUTE_ID = 1;

    /** 最后一条日志ID */
    public static final int FILTER_LAST_LOG_ID = 2;

    /** 日志级别 */
    public static final int FILTER_LOG_LEVEL = 3;

    /** 批量id */
    public static final int FILTER_TASK_ID = 4;

}
