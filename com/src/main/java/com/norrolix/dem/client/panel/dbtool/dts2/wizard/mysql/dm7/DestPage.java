/*
 * Destination connection page that passes the label "Destination" to its superclass and clears the
 * source flag.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
