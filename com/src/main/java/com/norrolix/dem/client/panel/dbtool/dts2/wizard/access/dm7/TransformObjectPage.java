/*
 * For a transform item, the table mapping dialog is a ToDm7TableMappingDialog whose supported
 * table strategies value is fixed at 34.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

/**
 * 对象页面
 */
public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        return new ToDm7TableMappingDialog() {
            @Override
            protected int supportTransformTableStrategies() {
                // This is the same value that TransformStrategyPage in this package returns for
                // its rule table strategies.
                return 34;
            }
        };
    }
}
