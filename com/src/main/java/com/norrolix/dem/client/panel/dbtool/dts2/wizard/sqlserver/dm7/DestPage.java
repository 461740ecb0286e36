/*
 * Destination page for the SQL Server wizards: a Dm7Page titled "Destination" and marked as not
 * the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {
	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}
}
