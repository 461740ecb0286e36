/*
 * Destination database page: a Dm7Page titled "Destination" with the source flag cleared.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
