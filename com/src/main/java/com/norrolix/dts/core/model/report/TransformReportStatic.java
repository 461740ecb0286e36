package com.norrolix.dts.core.model.report;

import com.norrolix.dts.core.model.BaseModel;

/**
 * One row of the detail table or the time line of a transfer report.
 */
public class TransformReportStatic extends BaseModel {
    private static final long serialVersionUID = 1L;
}
