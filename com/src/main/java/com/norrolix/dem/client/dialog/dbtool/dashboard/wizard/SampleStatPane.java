package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.smartgwt.client.widgets.layout.Layout;

/**
 * Single-stat pane for a block, with the name display turned off.
 */
class SampleStatPane extends CommonSingleStatPane {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  SampleStatPane(CustomDashboardDatasourcePage.CustomLayout customLayout, Layout parent) {
    super(parent);
    this.layout=customLayout;
  }
  
  protected boolean canShowName() {
    return false;
  }
}
