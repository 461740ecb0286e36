/*
 * Gives the shared database connection page its SQL Server settings: the product name, the default
 * port 1433 and the default user name "sa".
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

public class SQLServerPage extends BaseDatabasePage {

  public SQLServerPage(String pageName) {
    super(pageName);
  }

  @Override
  protected String getDatabaseProductName() {
    return "SQLServer";
  }

  @Override
  protected int getDefaultPort() {
    return 1433;
  }

  @Override
  protected String getDefaultUserName() {
    return "sa";
  }

}
