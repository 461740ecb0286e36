/*
 * Creates the PostgreSQL page used as the source of the PostgreSQL-to-DM7 wizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.PostgresqlPage;

public class SourcePage extends PostgresqlPage {

    public SourcePage() {
        super("Source");
        setSourcePage(true);
    }
}
