/*
 * Database page for the destination side of a text-file transfer, flagged as not the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}
}
