/*
 * Defines distinct filter codes 1 to 5 over BaseFilter for selecting batches by id, creator, type,
 * name or group id.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.dem.client.model.BaseFilter;

public class BatchFilter extends BaseFilter {

    private static final long serialVersionUID = 6602022643441743090L;

    /** ID */
    public static final int FILTER_ID = 1;

    /** 创建者id */
    public static final int FILTER_USER_ID = 2;

    /** 批量执行的类型 */
    public static final int FILTER_TYPE = 3;

    /** 批量执行名称 */
    public static final int FILTER_NAME = 4;

    /** 分组ID */
    public static final int FILTER_GROUP_ID = 5;

}
