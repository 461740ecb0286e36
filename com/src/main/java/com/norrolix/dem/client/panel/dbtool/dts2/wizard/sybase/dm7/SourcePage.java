/*
 * Source database page: the Sybase page registered as Source and flagged as the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.SybasePage;

public class SourcePage extends SybasePage {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}
	
}
