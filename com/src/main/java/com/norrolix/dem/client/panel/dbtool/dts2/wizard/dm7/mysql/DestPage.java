/*
 * Destination step of this wizard: a MysqlPage named Destination, flagged as not being the source
 * page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.mysql;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.MysqlPage;

public class DestPage  extends MysqlPage {

	
	public DestPage() {
		super("Destination");
		setSourcePage(false);
	}

}
