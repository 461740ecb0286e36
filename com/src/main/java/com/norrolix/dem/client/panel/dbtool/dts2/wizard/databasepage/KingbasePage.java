/*
 * Connection page that keeps the base page's behavior and supplies only its product name and
 * default port.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

public class KingbasePage extends BaseDatabasePage{

	public KingbasePage(final String pageName){
		super(pageName);
	}

	@Override
	protected String getDatabaseProductName() {
		return "Kingbase";
	}

	@Override
	protected int getDefaultPort() {
		return 54321;
	}

}
