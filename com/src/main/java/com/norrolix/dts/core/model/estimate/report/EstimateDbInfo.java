package com.norrolix.dts.core.model.estimate.report;

import com.norrolix.dts.core.model.BaseModel;

/**
 * Database information section of an estimate report.
 */
public class EstimateDbInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
}
