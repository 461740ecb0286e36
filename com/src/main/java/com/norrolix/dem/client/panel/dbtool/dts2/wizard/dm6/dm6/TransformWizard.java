/*
 * Assembles the dm6-to-dm6 transform wizard with nine pages. Source, destination, mode, object and
 * strategy pages come from this package, and config, query, summary and execute are shared base
 * pages. Its page order matches the DB2 wizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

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
    // The subclassed object and strategy pages are used in place of the base pages, so both carry
    // the extra table strategy bits.
    addPage(new TransformObjectPage());
    addPage(new TransformStrategyPage());
    addPage(new BaseSummaryPage());
    addPage(new BaseTransformExecuteSimplePage());
  }

}
