/*
 * Defines the Oscar-to-DM7 transform wizard as nine pages. The source, destination, mode, object
 * and strategy pages come from this package; the others are shared transform pages.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizard;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformConfigPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformExecuteSimplePage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage;

public class TransformWizard extends BasePluginWizard {
    @Override
    public void addPages() {
        addPage(new SourcePage());
        addPage(new DestPage());
        addPage(new BaseTransformConfigPage());
        addPage(new TransformModePage());
        addPage(new BaseTransformQueryPage());
        addPage(new TransformObjectPage());
        addPage(new TransformStrategyPage());
        addPage(new BaseSummaryPage());
        addPage(new BaseTransformExecuteSimplePage());
    }

}
