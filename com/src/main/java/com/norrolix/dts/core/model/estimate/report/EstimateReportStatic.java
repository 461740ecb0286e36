package com.norrolix.dts.core.model.estimate.report;

import com.norrolix.dts.core.model.BaseModel;

/**
 * One row of an object, SQL or code section of an estimate report.
 */
public class EstimateReportStatic extends BaseModel {
    private static final long serialVersionUID = 1L;
}
