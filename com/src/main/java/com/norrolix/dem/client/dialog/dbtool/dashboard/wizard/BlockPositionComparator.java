package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;

import java.util.Comparator;

/**
 * Orders dashboard blocks top to bottom, then left to right; blocks at the same cell compare
 * equal.
 */
class BlockPositionComparator implements Comparator<CustomDashboard.CustomDashboardBlock> {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  BlockPositionComparator(CustomDashboardDatasourcePage.CustomLayout customLayout) {
    this.layout=customLayout;
  }
  
  // orders blocks by row first, then by column
  public int compare(CustomDashboard.CustomDashboardBlock first, CustomDashboard.CustomDashboardBlock second) {
    if (first.topRow < second.topRow)
      return -1; 
    if (first.topRow > second.topRow)
      return 1; 
    if (first.leftCol < second.leftCol)
      return -1; 
    if (first.leftCol > second.leftCol)
      return 1; 
    return 0;
  }
}
