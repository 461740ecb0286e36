/*
 * Source database page: an InformixPage titled "Source" with the source flag set.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.InformixPage;

public class SourcePage extends InformixPage {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

}
