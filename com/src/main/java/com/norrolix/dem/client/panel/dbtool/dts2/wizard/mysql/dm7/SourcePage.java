/*
 * Source connection page that passes the label "Source" to its superclass and sets the source
 * flag.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.MysqlPage;

public class SourcePage extends MysqlPage {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

}
