/*
 * Connection page that keeps the base page's behavior and supplies only its product name, default
 * port and default user name.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

public class OscarPage extends BaseDatabasePage{
	
	public OscarPage(final String pageName){
		super(pageName);
	}

	@Override
	protected String getDatabaseProductName() {
		return "ShenTong";
	}

	@Override
	protected int getDefaultPort() {
		return 2003;
	}

	@Override
	protected String getDefaultUserName() {
		return "SYSDBA";
	}

}
