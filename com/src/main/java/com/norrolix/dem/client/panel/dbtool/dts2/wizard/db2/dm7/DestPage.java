/*
 * Destination connection page for this wizard: a Dm7Page named "Destination" and flagged as not
 * the source.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class DestPage extends Dm7Page {

  public DestPage() {
    super("Destination");
    setSourcePage(false);
  }

}
