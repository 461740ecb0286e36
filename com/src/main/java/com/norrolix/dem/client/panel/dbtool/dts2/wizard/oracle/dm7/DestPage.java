/*
 * Dm7 connection page titled "Destination" and flagged as not the source side.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

    public DestPage() {
        super("Destination");
        this.setSourcePage(false);
    }
}
