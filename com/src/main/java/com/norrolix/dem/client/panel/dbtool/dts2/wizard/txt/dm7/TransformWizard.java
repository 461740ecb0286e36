/*
 * Builds the text-file-to-database wizard as eight pages: source files, their format, destination,
 * configuration, mode, objects, summary and execution. The format page comes right after the
 * source page, which creates the transform files that the format page edits.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		
		this.addPage(new SourcePage());
		this.addPage(new FileFormatPage());
		this.addPage(new DestPage());

		this.addPage(new BaseTransformConfigPage());
		this.addPage(new TransformModePage());	//选择数据库对象
		this.addPage(new TransformObjectPage());	//指定模式、表信息
		this.addPage(new BaseSummaryPage());
		
		this.addPage(new BaseTransformExecuteSimplePage());
		
	}

}
