/*
 * Chooses the mapping dialogs for the PostgreSQL-to-DM7 object page. Tables get a
 * PostgreSQL-specific dialog, and views get the standard view dialog with comment support turned
 * on.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.PostgreSqlDm7TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        return new PostgreSqlDm7TableMappingDialog();
    }

    @Override
    protected MappingDialog createViewMappingDialog(TransformItem transformItem) {
        return new ViewMappingDialog() {
            @Override
            protected boolean supportComment() {
                return true;
            }
        };
    }

}
