/*
 * Object page for text-file transfers whose table mapping dialog is always a new
 * TxtDmTableMappingDialog, whatever transform item is passed.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

	@Override
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		return new TxtDmTableMappingDialog();
	}

}
