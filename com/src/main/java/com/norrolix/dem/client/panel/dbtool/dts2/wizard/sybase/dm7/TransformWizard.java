/*
 * Builds the wizard's pages in the order the user steps through them: Sybase source, DM7
 * destination, transfer type, mode, query, object selection, strategy, summary and execution. The
 * object selection page is registered as Object, and the strategy page looks it up by that name
 * when it builds its layout, so it must stay in this list.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformStrategyPage;

public class TransformWizard extends BasePluginWizard {

	@Override
	public void addPages() {
		addPage(new SourcePage());
		addPage(new DestPage());
		// 传输类型选择页面
		addPage(new BaseTransformConfigPage());
		// 传输模式选择页面
		addPage(new TransformModePage());
		// 传输查询对象页面，选择模式、表等
		addPage(new BaseTransformQueryPage());
		// 传输对象选择页面
		addPage(new BaseTransformObjectPage());
		// 对象策略页面
		addPage(new BaseTransformStrategyPage());
		// 总计页面
		addPage(new BaseSummaryPage());
		// 执行传输
		addPage(new BaseTransformExecuteSimplePage());
	}
}
