/*
 * Destination database page: the DM7 page registered as Destination and flagged as not the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
