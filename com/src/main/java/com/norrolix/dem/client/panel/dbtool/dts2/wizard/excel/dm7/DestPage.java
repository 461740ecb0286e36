/*
 * Destination page of the Excel-to-database wizard, reusing Dm7Page with the source flag cleared.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.excel.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {
    public DestPage() {
        super("Destination");
        setSourcePage(false);
    }
}
