/*
 * Source page for the text-file wizard, built on Dm7Page and flagged as the source page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage extends Dm7Page {

	public SourcePage() {
		super("Source");
		this.setSourcePage(true);
	}
}
