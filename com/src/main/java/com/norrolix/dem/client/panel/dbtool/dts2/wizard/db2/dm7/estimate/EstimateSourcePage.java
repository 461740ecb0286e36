/*
 * Reuses the DB2 source page but overrides hasDestButton to return true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {

  @Override
  protected boolean hasDestButton() {
    return true;
  }

}
