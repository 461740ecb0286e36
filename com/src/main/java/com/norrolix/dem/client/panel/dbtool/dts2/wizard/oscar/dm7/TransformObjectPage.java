/*
 * Makes the Oscar-to-DM7 object page open a DM7 table-mapping dialog that enables one more table
 * strategy bit than the standard dialog does.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7;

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
                return super.supportTransformTableStrategies() | 0x100;
            };
        };
    }

}
