/*
 * Wizard for importing a Word document. It adds seven pages in a fixed order: source file,
 * destination database, converter settings, mode, table objects, summary and execution.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.word.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

/**
 * 从Word文档迁移到达梦数据库的向导类。
 * 
 */
public class TransformWizard extends BasePluginWizard {

    /**
     * 添加向导页面。
     */
    @Override
	public void addPages() {
        // The order of the addPage calls is the order of the pages.
        addPage(new SourcePage());// 迁移源页面
        addPage(new DestPage());// 迁移目标页面
        addPage(new BaseTransformConfigPage());// 配置迁移转换器参数页面
        addPage(new TransformModePage());// 指定迁移模式页面
        addPage(new TransformObjectPage());// 指定迁移表对象页面
        addPage(new BaseSummaryPage());// 汇总信息页面
        addPage(new BaseTransformExecuteSimplePage());// 执行页面
    }
}
