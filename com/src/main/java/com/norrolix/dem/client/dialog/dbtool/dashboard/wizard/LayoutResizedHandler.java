package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;

/**
 * Resize handler for the custom layout; recomputes cell width before member positions, since
 * positions are derived from the per-cell width.
 */
class LayoutResizedHandler implements ResizedHandler {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  LayoutResizedHandler(CustomDashboardDatasourcePage.CustomLayout customLayout) {
    this.layout = customLayout;
  }
  
  public void onResized(ResizedEvent event) {
    // Must run before calcMembersPosition so positions use the new width; afterResized runs last
    // on the settled layout.
    layout.calcPerCellWidth();
    layout.calcMembersPosition();
    layout.afterResized();
  }
}
