/*
 * MySQL connection page titled "Source" and flagged as the source side, with the compress button
 * hidden and the dest button shown.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.MysqlPage;

public class EstimateSourcePage extends MysqlPage {

    public EstimateSourcePage() {
        super("Source");
        this.setSourcePage(true);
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
