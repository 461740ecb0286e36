/*
 * Source database page: reuses Dm7Page with the title "Source" and the source-page flag set to
 * true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage extends Dm7Page {
    
    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }
    
}
