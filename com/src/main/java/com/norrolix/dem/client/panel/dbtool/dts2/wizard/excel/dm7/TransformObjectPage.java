/*
 * Object page for the Excel import that opens a new ToDm7TableMappingDialog for each item. The
 * dialog is overridden so that supportTransformTableStrategies returns 2 and parallel export is
 * turned off.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.excel.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        return new ToDm7TableMappingDialog() {
            @Override
            protected int supportTransformTableStrategies() {
                return 2;
            }

            @Override
            protected boolean supportParallelExport() {
                return false;
            }
        };
    }
}
