/*
 * Creates the Oscar page used as the source of the Oscar-to-DM7 wizards.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oscar.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.OscarPage;

public class SourcePage extends OscarPage {

    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }
}
