/*
 * Creates the DM7 page used as the destination of the PostgreSQL-to-DM7 wizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

    public DestPage() {
        super("Destination");
        setSourcePage(false);
    }
}
