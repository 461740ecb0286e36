/*
 * Source page for the SQL Server wizards: an SQLServerPage titled "Source" and marked as the
 * source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.SQLServerPage;

public class SourcePage extends SQLServerPage {
	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}
}
