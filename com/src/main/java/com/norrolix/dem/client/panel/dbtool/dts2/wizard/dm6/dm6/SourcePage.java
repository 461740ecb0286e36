/*
 * Source connection page for the dm6 wizard: a Dm6Page named "Source" and flagged as the source
 * side.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm6Page;

public class SourcePage extends Dm6Page {

  public SourcePage() {
    super("Source");
    setSourcePage(true);
  }

}
