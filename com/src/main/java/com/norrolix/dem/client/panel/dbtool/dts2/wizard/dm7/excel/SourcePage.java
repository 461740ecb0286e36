/*
 * Source side of the wizard, reusing Dm7Page with the source flag set.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.excel;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage extends Dm7Page {

    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }
}
