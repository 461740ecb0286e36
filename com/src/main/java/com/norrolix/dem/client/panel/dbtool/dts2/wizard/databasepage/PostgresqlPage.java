/*
 * Connection page that keeps the base page's behavior and supplies only its product name, default
 * port and default user name.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

public class PostgresqlPage extends BaseDatabasePage{
	
	public PostgresqlPage(final String pageName){
		super(pageName);
	}

	@Override
	protected String getDatabaseProductName() {
		return "PostgreSQL";
	}

	@Override
	protected int getDefaultPort() {
		return 5432;
	}

	@Override
	protected String getDefaultUserName() {
		return "Administrator";
	}
	
}
