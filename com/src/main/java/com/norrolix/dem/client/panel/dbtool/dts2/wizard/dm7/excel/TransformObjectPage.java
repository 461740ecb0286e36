/*
 * Object page that always uses a ToExcelTableMappingDialog for table mapping.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToExcelTableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        // The transformItem argument is not read; each call builds a new dialog.
        return new ToExcelTableMappingDialog();
    }
}
