/*
 * Destination connection page: a Dm7Page titled "Destination" with setSourcePage(false),
 * registered second by TransformWizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
