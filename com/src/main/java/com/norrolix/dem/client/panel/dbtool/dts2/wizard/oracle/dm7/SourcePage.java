/*
 * Oracle connection page titled "Source" and flagged as the source side.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.OraclePage;

public class SourcePage extends OraclePage {

    public SourcePage() {
        super("Source");
        this.setSourcePage(true);
    }
}
