/*
 * Defines filter codes 1 to 4 over BaseFilter for selecting batch execution records by id, batch
 * id, id list or known status.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.dem.client.model.BaseFilter;

public class BatchExecuteFilter extends BaseFilter {

    private static final long serialVersionUID = 7460979737319311790L;

    /** ID */
    public static final int ID = 1;

    /** 批量执行的id */
    public static final int BATCH_ID = 2;

    /** 批量执行列表 */
    public static final int BATCH_ID_ARR = 3;

    /**
     * 获取状态不为unknow的
     */
    public static final int STATUS_NO_UNKNOW = 4;

}
