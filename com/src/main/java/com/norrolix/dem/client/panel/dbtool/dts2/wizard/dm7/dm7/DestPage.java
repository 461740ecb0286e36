/*
 * Destination database page: reuses Dm7Page with the title "Destination" and the source-page flag
 * cleared.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

    public DestPage() {
        super("Destination");
        setSourcePage(false);
    }

}
