package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;

/**
 * Two-column table of time and value pairs, each element an Object array with the time first.
 */
class SampleValueTable extends CommonTable {
  final CustomDashboardDatasourcePage.CustomLayout layout;
  SampleValueTable(CustomDashboardDatasourcePage.CustomLayout customLayout) {
    this.layout=customLayout;
  }
  
  protected String[] getColumnHeaders() {
    return new String[] { "时间", "值" };
  }
  
  protected Object getColumnWidthCommon(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return "*";
      case 1:
        return "*";
    } 
    return "*";
  }
  
  /**
   * Fixed row height of 20 for every row.
   */
  protected int getCellHeightCommon() {
    return 20;
  }
  
  protected Alignment getColumnAlign(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return Alignment.RIGHT;
      case 1:
        return Alignment.RIGHT;
    } 
    return Alignment.LEFT;
  }
  
  protected Object getColumnText(Object element, int columnIndex) {
    Object[] values = (Object[])element;
    switch (columnIndex) {
      case 0:
        return values[0];
      case 1:
        return values[1];
    } 
    return "";
  }
}
