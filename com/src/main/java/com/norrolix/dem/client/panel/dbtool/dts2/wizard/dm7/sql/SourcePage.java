/*
 * Source step of the SQL-script wizard: a Dm7Page named Source, flagged as the source page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sql;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage  extends Dm7Page {

	
	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

}
