/*
 * Assembles the transform wizard from a DB2 source to a Dm7 destination by calling addPage nine
 * times. The two connection pages and the mode page come from this package. The config, query,
 * object, strategy, summary and execute pages are shared base pages used without change. Unlike
 * the dm6 wizard, it uses the base object and strategy pages, so no extra table strategy bits are
 * added here.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7;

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
    // Source is added before destination; both connection pages precede every transform page.
    addPage(new SourcePage());
    addPage(new DestPage());
    addPage(new BaseTransformConfigPage());
    addPage(new TransformModePage());
    addPage(new BaseTransformQueryPage());
    addPage(new BaseTransformObjectPage());
    addPage(new BaseTransformStrategyPage());
    addPage(new BaseSummaryPage());
    addPage(new BaseTransformExecuteSimplePage());
  }

}
