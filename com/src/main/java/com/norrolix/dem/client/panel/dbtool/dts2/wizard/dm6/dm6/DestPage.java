/*
 * Destination connection page for the dm6 wizard: a Dm6Page named "Destination" and flagged as not
 * the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm6Page;

public class DestPage extends Dm6Page {

  public DestPage() {
    super("Destination");
    setSourcePage(false);
  }

}
