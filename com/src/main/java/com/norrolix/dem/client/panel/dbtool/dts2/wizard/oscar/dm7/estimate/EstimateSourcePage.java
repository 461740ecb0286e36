/*
 * Reuses the Oscar source page, including its constructor, and also shows the destination button.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {

    @Override
    protected boolean hasDestButton() {
        return true;
    }
}
