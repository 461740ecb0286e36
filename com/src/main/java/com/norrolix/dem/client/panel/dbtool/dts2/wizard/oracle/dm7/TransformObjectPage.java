/*
 * Picks the mapping dialogs for the Oracle-to-Dm7 transform object page: views get a
 * ViewMappingDialog with trigger and comment support switched on, and tables get an
 * OracleDm7TableMappingDialog.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.OracleDm7TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {
    
    @Override
    protected MappingDialog createViewMappingDialog(TransformItem transformItem) {
        return new ViewMappingDialog() {
            @Override
            protected boolean supportTrigger() {
                return true;
            }
            
            @Override
            protected boolean supportComment() {
                return true;
            }
        };
    };

    /**
     * Each call returns a fresh table dialog instance rather than a shared one.
     */
    @Override
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		return new OracleDm7TableMappingDialog();
	}
}
