/*
 * Source page of the database-to-Word wizard, reusing Dm7Page with the source flag set.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.word;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage extends Dm7Page {

    public SourcePage() {
        super("Source");
        this.setSourcePage(true);
    }
}
