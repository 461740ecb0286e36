/*
 * Summary page for the compare wizard; both overrides just call the base implementation, so it
 * behaves like BaseSummaryPage.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage;

public class BaseCompareSummaryPage extends BaseSummaryPage {

    @Override
    protected void doCreateObjectTable() {
        super.doCreateObjectTable();
    }

    @Override
    protected void validatePage() {
        super.validatePage();
    }
}
