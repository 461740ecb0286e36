/*
 * Connection page that keeps the base page's behavior and supplies only its product name, default
 * port and default user name.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

public class MysqlPage extends BaseDatabasePage{
	
	public MysqlPage(final String pageName){
		super(pageName);
	}

	@Override
	protected String getDatabaseProductName() {
		return "Mysql";
	}

	@Override
	protected int getDefaultPort() {
		return 3306;
	}

	@Override
	protected String getDefaultUserName() {
		return "root";
	}
}
