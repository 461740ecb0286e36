package com.norrolix.dts.core.model;

/**
 * Common root of the transfer, compare and estimate report models.
 */
public class BaseReportData extends BaseModel {
    private static final long serialVersionUID = 1L;
}
