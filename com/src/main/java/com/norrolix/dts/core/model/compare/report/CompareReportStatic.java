package com.norrolix.dts.core.model.compare.report;

import com.norrolix.dts.core.model.BaseModel;

/**
 * One row of the detail table of a compare report.
 */
public class CompareReportStatic extends BaseModel {
    private static final long serialVersionUID = 1L;
}
