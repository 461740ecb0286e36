/*
 * Destination step of this wizard: an OraclePage named Destination, flagged as not being the
 * source page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.oracle;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.OraclePage;

public class DestPage  extends OraclePage {
	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}
}
