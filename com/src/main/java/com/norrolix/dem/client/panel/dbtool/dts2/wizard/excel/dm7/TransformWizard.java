/*
 * Registers the Excel-to-database wizard: addPages adds seven pages in order. They run from the
 * Excel source file and the database destination through config, mode and object selection to
 * summary and execution, with no strategy page, unlike the Word wizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.excel.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;

// 普通向导注册类

public class TransformWizard extends BasePluginWizard {


    @Override
    public void addPages() {
        addPage(new SourcePage());
        addPage(new DestPage());
        addPage(new BaseTransformConfigPage());
        addPage(new TransformModePage());
        addPage(new TransformObjectPage());
        addPage(new BaseSummaryPage());
        addPage(new BaseTransformExecuteSimplePage());
    }


}
