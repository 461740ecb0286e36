/*
 * Source connection page that passes the label "Source" to its superclass and sets the source
 * flag.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.KingbasePage;

public class SourcePage extends KingbasePage {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

}
