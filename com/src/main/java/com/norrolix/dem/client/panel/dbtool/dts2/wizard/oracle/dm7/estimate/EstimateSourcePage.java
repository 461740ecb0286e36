/*
 * Sets up an Oracle source page for the estimate wizard that hides the compress button and shows
 * the destination button.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.OraclePage;

public class EstimateSourcePage extends OraclePage {

    public EstimateSourcePage() {
        super("Source");
        setSourcePage(true);
    }

    @Override
    protected boolean hasComporessButton() {
        return false;
    }

    @Override
    protected boolean hasDestButton() {
        return true;
    }
}
