/*
 * The destination step of the transfer wizard: a Dm7 page titled "Destination" and marked as not
 * the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {
    public DestPage() {
        super("Destination");
        setSourcePage(false);
    }
}
