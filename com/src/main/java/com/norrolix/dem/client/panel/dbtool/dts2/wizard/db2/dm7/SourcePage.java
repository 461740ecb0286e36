/*
 * Source connection page for this wizard: a DB2Page named "Source" and flagged as the source side.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.DB2Page;

public class SourcePage extends DB2Page {

  public SourcePage() {
    super("Source");
    setSourcePage(true);
  }

}
