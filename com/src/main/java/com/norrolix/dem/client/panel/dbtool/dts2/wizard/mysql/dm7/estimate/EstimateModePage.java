/*
 * Supplies the estimate mode page's object choices as three labels and three strategies at
 * matching positions: schema creation, then tables, then views.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate.BaseEstimateModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class EstimateModePage extends BaseEstimateModePage {

    @Override
    public String[] getObjectNames() {
        // Entry i labels strategy i of getObjectStrategys, e.g. "表" at index 1 pairs with
        // TRANSFORM_TABLES.
        return new String[] { "创建模式", "表", "视图" };
    }

    @Override
    public TransformStrategy[] getObjectStrategys() {
        return new TransformStrategy[] { 
                TransformStrategy.CREATE,
                TransformStrategy.TRANSFORM_TABLES, 
                TransformStrategy.TRANSFORM_VIEWS 
                };
    }

}
