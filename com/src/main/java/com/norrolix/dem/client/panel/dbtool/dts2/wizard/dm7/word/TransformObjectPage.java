/*
 * Object page for the Word export that differs from its base only in its mapping dialog: every
 * item, whatever the TransformItem passed in, gets a new ToWordTableMappingDialog.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToWordTableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {
        return new ToWordTableMappingDialog();
    }
}
