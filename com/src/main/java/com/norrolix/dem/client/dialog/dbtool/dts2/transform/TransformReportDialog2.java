/*
 * Builds the transform report dialog by adding a single detail tab, named from the mode, whose
 * pane is a TransformReportDetailLayout. The tab's contents are loaded through iniTab, which needs
 * addDetailTabs to have already created detailLayout.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dem.client.dialog.dbtool.dts2.BaseReportDialog2;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseExecutePage;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public class TransformReportDialog2 extends BaseReportDialog2  {
    TransformReportDetailLayout detailLayout;

    public TransformReportDialog2(BasePanel parent, long planId, DtsModeType currentMode, BaseExecutePage lastPage) {
        super(parent, planId, currentMode, lastPage);
    }

    @Override
    protected void addDetailTabs(TabSet tabSet) {
        Tab detailTab = new Tab(new StringBuilder(String.valueOf(dtsModeType.getName()))
                .append("详细").toString());
        createDetailLayout(detailTab);
        tabSet.addTab(detailTab);
        
    }

    protected void createDetailLayout(Tab detailTab) {
        // The layout receives pluginId, a plan type of -2 and a report status of -1 alongside the
        // mode and execute page.
        detailLayout = new TransformReportDetailLayout(dtsModeType, pluginId, -2,
                -1, executePage);
        detailLayout.setWidth100();
        detailLayout.setHeight100();
        detailTab.setPane(detailLayout);
    }

    @Override
    protected void iniTab(int tabNum) {
        // Only tab number 1 loads the detail layout; other tab numbers do nothing here.
        switch (tabNum) {
            case 1:
                detailLayout.init();
                break;
        }
    }

    @Override
    protected void initDialog() {
        super.initDialog();
    }
}
