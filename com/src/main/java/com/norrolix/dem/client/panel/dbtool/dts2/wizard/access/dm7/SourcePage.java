/*
 * The source step of the transfer wizard: an Access page titled "Source" and marked as the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.AccessPage;

public class SourcePage extends AccessPage {
    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }
}
