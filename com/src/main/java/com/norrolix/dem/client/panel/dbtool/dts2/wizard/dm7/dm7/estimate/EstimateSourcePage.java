/*
 * Source page for the estimate wizard: a Dm7Page flagged as the source that turns off the
 * hasComporessButton hook and turns on hasDestButton.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class EstimateSourcePage extends Dm7Page {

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
