/*
 * Object page for the text-file wizard that maps tables through a text-file mapping dialog.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToTxtFileTableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

/**
 * 迁移文件对象配置页
 * 
 * @ClassName: TransformObjectPage
 */
public class TransformObjectPage extends BaseTransformObjectPage {

	@Override
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		// A new dialog is created on every call, and the transformItem argument is not used.
		return new ToTxtFileTableMappingDialog();
	}

}
