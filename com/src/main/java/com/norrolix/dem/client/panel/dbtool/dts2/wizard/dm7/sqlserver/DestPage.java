/*
 * Destination page for this wizard, built on SQLServerPage and flagged as not the source page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sqlserver;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.SQLServerPage;

public class DestPage extends SQLServerPage {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}
}
