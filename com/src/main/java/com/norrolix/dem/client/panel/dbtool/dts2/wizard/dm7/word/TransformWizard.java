/*
 * Registers the database-to-Word wizard: addPages adds eight pages in order. They run from the
 * source database connection and the destination file through config, mode, objects and strategy,
 * ending with summary and execution.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

// 转词注册类
public class TransformWizard extends BasePluginWizard {

    @Override
    public void addPages() {
        addPage(new SourcePage()); //源库页面 ，用于填写连接“数据库”的信息
        addPage(new DestPage()); // 目的页面，用于填写信息
        addPage(new BaseTransformConfigPage()); // 迁移配置，
        addPage(new TransformModePage()); //迁移模式页面
        addPage(new TransformObjectPage());
        addPage(new TransformStrategyPage());
        addPage(new BaseSummaryPage());
        addPage(new BaseTransformExecuteSimplePage());
    }
}
