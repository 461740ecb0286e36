/*
 * Destination connection page: a Dm6Page titled "Destination" with setSourcePage(false),
 * registered second by TransformWizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm6Page;

public class DestPage extends Dm6Page {

	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
